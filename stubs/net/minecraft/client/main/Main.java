// Stand-in for the game client's Main, not the real game: it starts a client (--username NAME
// --gameDir DIR), joins a world and plays a session read from standard input, one command a line,
// where the script acts as the server and the player would. See README.md for the commands.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.CommonListenerCookie;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Main {
    public static void main(String[] args) throws Exception {
        String username = "Player", gameDir = ".";
        // Reads only --username and --gameDir, in flag-value pairs, and ignores any other
        // argument, where the game's Main parses many more options.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) username = args[i + 1];
            if (args[i].equals("--gameDir")) gameDir = args[i + 1];
        }
        FabricLoader.getInstance().setGameDir(Path.of(gameDir));
        Minecraft mc = new Minecraft(new User(username));
        Knot.startClient();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        // The level and player are set directly, with no join packet; the game builds both when
        // handling the login packet.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(username, new ClientPacketListener(mc, new Connection(), new CommonListenerCookie()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            try {
                run(mc, line.strip().split("\\s+"));
            } catch (Exception e) {
                System.out.println("cannot read: " + line + " (" + e + ")");
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
    }

    private static void run(Minecraft mc, String[] w) throws Exception {
        Screen screen = mc.screen;
        // The game draws a frame between any two events; a screenshot draws it with the mouse given.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Minecraft.WIDTH, Minecraft.HEIGHT);
        boolean mouseGiven = w[0].equals("screenshot") && w.length > 3;
        if (screen != null) screen.extractRenderState(graphics, mouseGiven ? Integer.parseInt(w[2]) : -1, mouseGiven ? Integer.parseInt(w[3]) : -1, 0);
        switch (w[0]) {
            case "open" -> {
                ChestMenu menu = new ChestMenu(Integer.parseInt(w[1]), Integer.parseInt(w[2]), mc.player.getInventory());
                mc.player.containerMenu = menu;
                mc.setScreen(new AbstractContainerScreen<>(menu, Component.literal(String.join(" ", Arrays.copyOfRange(w, 3, w.length)))));
            }
            case "content" -> {
                int id = Integer.parseInt(w[1]);
                int size = id == 0 ? 36 : mc.player.containerMenu.containerId == id ? mc.player.containerMenu.getItems().size() - 36 : 0;
                List<ItemStack> items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
                for (int i = 2; i < w.length; i++) {
                    String[] slotItem = w[i].split("=", 2);
                    int slot = Integer.parseInt(slotItem[0]);
                    while (items.size() <= slot) items.add(ItemStack.EMPTY);
                    items.set(slot, stack(slotItem[1]));
                }
                mc.player.connection.handleContainerContent(new ClientboundContainerSetContentPacket(id, items));
            }
            case "slot" -> mc.player.connection.handleContainerSetSlot(
                new ClientboundContainerSetSlotPacket(Integer.parseInt(w[1]), Integer.parseInt(w[2]), stack(w[3])));
            case "tick" -> {
                // Fires only END_CLIENT_TICK, with no client work in between; with Fabric API the
                // game also fires START_CLIENT_TICK each tick.
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
            }
            case "click" -> screen.mouseClicked(mouse(w), false);
            case "drag" -> screen.mouseDragged(mouse(w), 0, 0);
            case "release" -> screen.mouseReleased(mouse(w));
            case "scroll" -> screen.mouseScrolled(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
            case "key" -> screen.keyPressed(new KeyEvent(Integer.parseInt(w[1])));
            case "screenshot" -> System.out.println("screenshot " + w[1] + ": " + String.join(" | ", graphics.save(new File(w[1]))));
            default -> throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    /** ITEM[*COUNT], such as minecraft:diamond*3. */
    private static ItemStack stack(String text) {
        String[] itemCount = text.split("\\*", 2);
        return new ItemStack(Item.byId(itemCount[0]), itemCount.length > 1 ? Integer.parseInt(itemCount[1]) : 1);
    }

    private static MouseButtonEvent mouse(String[] w) {
        return new MouseButtonEvent(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
    }
}
