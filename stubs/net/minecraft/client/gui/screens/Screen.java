// Stand-in for the game's Screen, not the real game: a title, the window's size and the input calls
// that a screen may take; the default handlers do nothing.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Every key gives false here, while the game's Screen closes on Escape.
 */
public class Screen {
    private final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        // The Font is a fresh empty one here, while the game's Screen takes the client's own font.
        this.font = new Font();
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractBackground(graphics, mouseX, mouseY, delta);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF404040);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) { return false; }

    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) { return false; }

    public boolean mouseDragged(MouseButtonEvent click, double dx, double dy) { return false; }

    public boolean mouseReleased(MouseButtonEvent click) { return false; }

    public boolean keyPressed(KeyEvent input) { return false; }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }
}
