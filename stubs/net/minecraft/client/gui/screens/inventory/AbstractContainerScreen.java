// Stand-in for the game's container screen, not the real game: it shows its menu's slots as a grid and
// closes on Escape (key 256) through Minecraft.setScreen(null).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private final T menu;

    public AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.text(font, getTitle().getString(), 8, 8, 0xFFFFFFFF, false);
        List<ItemStack> items = menu.getItems();
        for (int i = 0; i < items.size(); i++) {
            int x = 8 + i % 9 * 18, y = 24 + i / 9 * 18;
            graphics.outline(x, y, 18, 18, 0xFF8B8B8B);
            graphics.item(items.get(i), x + 1, y + 1);
            graphics.itemDecorations(font, items.get(i), x + 1, y + 1);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Only Escape closes this screen; the game's container screen also closes on the inventory
        // key.
        if (input.input() != 256) return false;
        onClose();
        return true;
    }
}
