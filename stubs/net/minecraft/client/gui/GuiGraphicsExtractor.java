// Stand-in for the game's GuiGraphicsExtractor, not the real renderer: a plain one that draws onto an
// image (rectangles, text without § codes, an item as a small square with its count) and keeps the
// text it drew inside the scissor, so a session can save and read what a screen shows.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D g;
    private final List<String> texts = new ArrayList<>();
    private ItemStack tooltip;
    private int tooltipX, tooltipY;

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y, x + 1, y + height, color);
        fill(x + width - 1, y, x + width, y + height, color);
    }

    private static String plain(String text) { return text.replaceAll("§.", ""); }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        String plain = plain(text);
        if (g.getClip() == null || g.getClip().contains(x, y)) texts.add(plain);
        g.setColor(new Color(color, true));
        g.drawString(plain, x, y + 8);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - g.getFontMetrics().stringWidth(plain(text)) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) fill(x, y, x + 16, y + 16, 0xFF000000 | stack.getItem().toString().hashCode());
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) text(font, String.valueOf(stack.getCount()), x + 8, y + 8, 0xFFFFFFFF, true);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        tooltip = stack;
        tooltipX = x;
        tooltipY = y;
    }

    public void enableScissor(int x1, int y1, int x2, int y2) { g.setClip(x1, y1, x2 - x1, y2 - y1); }

    public void disableScissor() { g.setClip(null); }

    /** Draws the tooltip on top, writes the PNG and returns the text drawn, tooltip last. */
    public List<String> save(File file) throws IOException {
        if (tooltip != null) {
            String name = tooltip.getItem().toString();
            fill(tooltipX + 12, tooltipY - 12, tooltipX + 16 + g.getFontMetrics().stringWidth(name), tooltipY, 0xF0100010);
            text(null, name, tooltipX + 14, tooltipY - 11, 0xFFFFFFFF, true);
        }
        ImageIO.write(image, "png", file);
        return texts;
    }
}
