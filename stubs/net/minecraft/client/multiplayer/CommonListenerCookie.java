// Stand-in for the game's CommonListenerCookie, not the real game: it carries nothing here.
package net.minecraft.client.multiplayer;

public class CommonListenerCookie {
}
