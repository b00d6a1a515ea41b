// Stand-in for the game client's Minecraft class, not the real game: it holds the player, the level
// and the open screen, and prints each screen that ends up set.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    /** The game's default window: 854 x 480, at a GUI scale of 1. */
    public static final int WIDTH = 854, HEIGHT = 480;
    private static Minecraft instance;
    private final User user;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;

    public Minecraft(User user) {
        this.user = user;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public User getUser() { return user; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
        System.out.println("screen: " + (screen == null ? "none" : screen.getTitle().getString()));
    }
}
