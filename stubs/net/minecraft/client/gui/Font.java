// Stand-in for the game's Font, not the real game: GuiGraphicsExtractor draws text with a system font.
package net.minecraft.client.gui;

public class Font {
}
