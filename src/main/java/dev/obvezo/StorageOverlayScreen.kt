/*
 * Draws a fullscreen overlay that lists cached storage pages in two groups, split by the slot
 * flags isEnderChest and isBackPack, laid out three per row in a scrollable, scissor-clipped
 * viewport, with the player's inventory in a separate panel underneath. init computes the panel
 * geometry from the screen size, and every frame rebuilds the cached lists when StorageCache's
 * page count changes, clamps the scroll, then draws. The vertical layout is walked three times in
 * the same order: computeContentH for the scroll limit, extractRenderState for drawing and
 * mouseClicked for hit tests, so a change to one must be mirrored in the other two. Clicking a
 * page calls navigateTo on its slot, and key 256 sets isClosingVoluntarily before onClose notifies
 * StorageEventHandler.
 */
package dev.obvezo

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.input.KeyEvent
import net.minecraft.client.input.MouseButtonEvent
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack

/**
 * Fullscreen overlay that aggregates Ender Chest + Backpack pages.
 * Pages are rendered at their real inventory size (no cropping).
 *
 * Layout (570px wide):
 *   [Title]
 *   [ENDER CHESTS header]
 *   [PAGE] [PAGE] [PAGE]
 *   [PAGE] [PAGE] [PAGE]
 *   [BACKPACKS header]
 *   [PAGE] [PAGE] [PAGE]
 *   [PAGE] [PAGE] [PAGE]
 *   [scrollbar]
 *   [player inventory: 9x4]
 */
class StorageOverlayScreen : Screen(Component.literal("Storage Overview")) {

    /**
     * Set to true only in keyPressed for key code 256, just before onClose; nothing in this class
     * resets it.
     */
    var isClosingVoluntarily = false

    companion object {
        private const val SLOT_SIZE    = 18

        // _Pages_
        // Page width: 9 slot columns plus padding.
        private const val PAGE_SLOTS_W = 9 * SLOT_SIZE
        private const val PAGE_PAD    = 3
        private const val PAGE_HEADER  = 13
        /**
         * Fixed at 170 rather than derived: the grid starts PAGE_PAD (3) in and nine slots span
         * 162, so slots end at x+165 and 5px are left on the right.
         */
        private const val PAGE_W       = 170  // 170px total

        /**
         * Drives the pages.chunked rows in both renderSection and the click hit test, and the
         * rounding up in sectionH.
         */
        private const val COL_COUNT    = 3
        private const val H_GAP        = 12
        private const val V_GAP        = 10
        private const val SEC_H        = 12
        private const val PANEL_PAD    = 12
        private const val SCROLL_W     = 6
        private const val INV_W        = 9 * SLOT_SIZE + 6            // 168
        /**
         * 4 × 18 + 10 = 82, used by invPanelH.
         */
        private const val INV_H        = 4 * SLOT_SIZE + 10            // 82
        private const val INV_HEADER   = 12
        // Panel: page columns + column gaps + panel padding + scrollbar
        private val PANEL_W      = PAGE_W * COL_COUNT + H_GAP * (COL_COUNT - 1) + PANEL_PAD * 2 + SCROLL_W * 2  // 570
    }

    // Scrolling
    private var scroll       = 0f
    /**
     * Recomputed only in refreshCacheIfNeeded; clampScroll and knob read it.
     */
    private var totalContentH = 0
    /**
     * Set by a left press inside the scrollbar track and cleared on any mouse release.
     */
    private var draggingSB   = false

    // Computed panel geometry
    private var panelX     = 0
    private var panelY     = 0
    private var panelH     = 0

    // Cache
    private var cachedDataVersion = -1
    private var cachedEC: List<StorageData.StoragePage> = emptyList()
    private var cachedBP: List<StorageData.StoragePage> = emptyList()
    /**
     * One height per section, taken from its tallest page, so every page in a row has the same
     * height and rows step evenly.
     */
    private var cachedECPH = 0
    private var cachedBPPH = 0

    private fun refreshCacheIfNeeded() {
        // The page count serves as the version. The lists are rebuilt only when the count differs
        // from the last value seen, or after init resets it to -1, so content changes that keep
        // the count do not rebuild them.
        val v = StorageCache.data.pages.size
        if (v == cachedDataVersion) return
        cachedDataVersion = v
        cachedEC = StorageCache.sortedPages().filter { it.slot.isEnderChest }
        cachedBP = StorageCache.sortedPages().filter { it.slot.isBackPack }
        cachedECPH = computePageH(cachedEC)
        cachedBPPH = computePageH(cachedBP)
        totalContentH  = computeContentH()
    }

    private fun computePageH(pages: List<StorageData.StoragePage>): Int {
        // Pages with a null inventory count as 0 rows. An empty list gives 13 + 0 + 4 = 17, while
        // a 6-row page gives 13 + 108 + 4 = 125.
        val rows = pages.maxOfOrNull { it.inventory?.rows ?: 0 } ?: 0
        return PAGE_HEADER + rows * SLOT_SIZE + 4  // +4 bottom padding
    }

    /**
     * Example: 4 ender pages at ph 125 give 12 + (2·125 + 10) = 272, and with backpacks present a
     * 30 gap is added, giving 302. Two backpack pages at ph 71 then add 12 + 71, for a total of
     * 385.
     */
    private fun computeContentH(): Int {
        var h = 0
        if (cachedEC.isNotEmpty()) {
            h += SEC_H + sectionH(cachedEC, cachedECPH)
            // This order must match the order in extractRenderState and mouseClicked, because
            // scroll limits and click targets are based on it.
            // The section's trailing V_GAP, as renderSection returns it, then extra 10px breathing
            // room between sections.
            if (cachedBP.isNotEmpty()) h += V_GAP + 10 + V_GAP
        }
        // The backpack header and its SEC_H appear only when ender pages exist too; with backpacks
        // alone the grid starts at the top without a label.
        if (cachedBP.isNotEmpty()) {
            if (cachedEC.isNotEmpty()) h += SEC_H
            h += sectionH(cachedBP, cachedBPPH)
        }
        return h
    }

    private fun sectionH(pages: List<StorageData.StoragePage>, ph: Int): Int {
        val count = pages.size
        // Rounds up, so 4 pages make 2 rows. A 0-page list would return -V_GAP, but callers only
        // pass non-empty lists.
        val rows  = (count + COL_COUNT - 1) / COL_COUNT
        return rows * ph + (rows - 1) * V_GAP
    }

    private fun clampScroll() {
        // The upper limit is the content height minus the viewport height; when the content fits,
        // scroll is forced to 0.
        scroll = scroll.coerceIn(0f, maxOf(0f, (totalContentH - innerH).toFloat()))
    }

    // Geometry helpers
    private val invPanelW: Int get() = 192  // fixed width, page panels vary

    /**
     * 82 + 24 = 106.
     */
    private val invPanelH: Int get() = INV_H + INV_HEADER * 2  // header + 3 inv rows + gap + hotbar row
    /**
     * Centres the fixed 192px inventory panel under the 570px main panel.
     */
    private val invPanelX: Int get() = panelX + PANEL_W / 2 - invPanelW / 2
    private val invPanelY: Int get() = panelY + panelH + 4

    private val innerX: Int get() = panelX + PANEL_PAD
    /**
     * The extra 8px keeps the viewport below the title and separator line.
     */
    private val innerY: Int get() = panelY + PANEL_PAD + 8
    /**
     * 570 − 24 − 6 − 6 = 534, exactly three 170px pages plus two 12px gaps.
     */
    private val innerW: Int get() = PANEL_W - PANEL_PAD * 2 - SCROLL_W - 6
    private val innerH: Int get() = panelH - PANEL_PAD * 2 - 8

    /**
     * The track sits 4px in from the panel's right edge.
     */
    private val sbX: Int get() = panelX + PANEL_W - SCROLL_W - 4
    private val sbY: Int get() = innerY
    private val sbH: Int get() = innerH

    // Init

    override fun init() {
        // Compute panel height so everything fits with bottom margin
        val spaceForPanel = height - invPanelH - 30  // 30px bottom margin
        // Example: a 400px-high screen gives 400 − 106 − 30 = 264, below the 480 cap, so panelH is
        // 264.
        panelH = minOf(spaceForPanel, 480)
        panelX = (width - PANEL_W) / 2
        // Centres the main panel, the 8px gap and the inventory panel as one block, never above y
        // = 4. For the example: (400 − 264 − 106 − 8) / 2 = 11.
        panelY = maxOf(4, (height - panelH - invPanelH - 8) / 2)
        // Forces a rebuild on every init, such as opening or resizing, even if the page count is
        // unchanged.
        cachedDataVersion = -1
        refreshCacheIfNeeded()
        clampScroll()
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, delta: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, delta)
        // Refreshed before the clamp so that shrinking content pulls the scroll back within range
        // in the same frame.
        refreshCacheIfNeeded()
        clampScroll()

        // The translucent dim backdrop; extractBackground is left empty.
        graphics.fill(0, 0, width, height, 0xAA000000.toInt())

        // Main panel
        graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + panelH, 0xFF1A1A2E.toInt())
        border(graphics, panelX, panelY, PANEL_W, panelH, 0xFF6666AA.toInt())
        graphics.centeredText(font, "§bStorage Overview", panelX + PANEL_W / 2, panelY + 4, 0xFFFFFFFF.toInt())
        graphics.fill(panelX + 2, panelY + PAGE_HEADER, panelX + PANEL_W - 2, panelY + PAGE_HEADER + 1, 0xFF444466.toInt())

        // Pages viewport
        graphics.enableScissor(innerX, innerY, innerX + innerW, innerY + innerH)

        // Content starts scroll pixels above the viewport top, and the scissor clips whatever
        // falls outside.
        var yOff = innerY - scroll.toInt()

        // Ender Chests
        if (cachedEC.isNotEmpty()) {
            label(graphics, "§bEnder Chests", innerX, yOff)
            yOff += SEC_H
            yOff = renderSection(graphics, cachedEC, cachedECPH, innerX, yOff, mouseX, mouseY)
            // renderSection has already added the trailing V_GAP, so this makes the 30px gap that
            // computeContentH counts.
            if (cachedBP.isNotEmpty()) yOff += 10 + V_GAP  // extra 10px breathing room between sections
        }

        // Backpacks
        if (cachedBP.isNotEmpty()) {
            if (cachedEC.isNotEmpty()) {
                label(graphics, "§6Backpacks", innerX, yOff)
                yOff += SEC_H
            }
            // The returned y is not needed because this is the last section.
            renderSection(graphics, cachedBP, cachedBPPH, innerX, yOff, mouseX, mouseY)
        }

        if (cachedEC.isEmpty() && cachedBP.isEmpty()) {
            graphics.centeredText(font, "§7Open §f/storage §7on Hypixel to populate", innerX + innerW / 2, innerY + innerH / 2 - 4, 0xFFAAAAAA.toInt())
        }

        // Turned off before the scrollbar and footer, which lie outside the viewport.
        graphics.disableScissor()
        drawScrollbar(graphics)
        graphics.centeredText(font, "§7Click a page to open it  •  Scroll to navigate", panelX + PANEL_W / 2, panelY + panelH - 10, 0xFFAAAAAA.toInt())

        // Player inventory
        renderPlayerInventory(graphics, mouseX, mouseY)
    }

    private fun renderPlayerInventory(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int) {
        val px = invPanelX
        val py = invPanelY

        // Panel background
        graphics.fill(px, py, px + invPanelW, py + invPanelH, 0xFF1A1A2E.toInt())
        border(graphics, px, py, invPanelW, invPanelH, 0xFF6666AA.toInt())
        graphics.centeredText(font, "§7Inventory", px + invPanelW / 2, py + 3, 0xFFCCCCCC.toInt())

        // The panel frame is still drawn when there is no player; only the slots are skipped.
        val player = minecraft?.player ?: return

        // Main inventory: 3 rows x 9, slots 9-35
        val slotX = px + 12
        val slotY = py + INV_HEADER
        // The tooltip is deferred until all slots are drawn so no later slot paints over it; at
        // most one slot is hovered.
        var pendingTip: ItemStack? = null
        var tipX = 0; var tipY = 0
        for (row in 0 until 3) {
            for (c in 0 until 9) {
                val sx = slotX + c * SLOT_SIZE
                val sy = slotY + row * SLOT_SIZE
                val hov = mouseX >= sx && mouseX < sx + SLOT_SIZE &&
                          mouseY >= sy && mouseY < sy + SLOT_SIZE
                graphics.fill(sx, sy, sx + SLOT_SIZE - 1, sy + SLOT_SIZE - 1,
                    if (hov) 0xFF444466.toInt() else 0xFF1E1E32.toInt())
                // Rows map to inventory indices 9–35; the hotbar below uses 0–8.
                val stack = player.inventory.getItem(9 + row * 9 + c)
                if (!stack.isEmpty) {
                    graphics.item(stack, sx + 1, sy + 1)
                    graphics.itemDecorations(font, stack, sx + 1, sy + 1)
                    if (hov) { pendingTip = stack; tipX = mouseX; tipY = mouseY }
                }
            }
        }

        // Hotbar: extra gap between 3rd inventory row and hotbar
        val hotY = slotY + 3 * SLOT_SIZE + 4  // 4px gap
        for (c in 0 until 9) {
            val sx = slotX + c * SLOT_SIZE
            val hov = mouseX >= sx && mouseX < sx + SLOT_SIZE &&
                      mouseY >= hotY && mouseY < hotY + SLOT_SIZE
            graphics.fill(sx, hotY, sx + SLOT_SIZE - 1, hotY + SLOT_SIZE - 1,
                if (hov) 0xFF444466.toInt() else 0xFF2A2A3E.toInt())
            val stack = player.inventory.getItem(c)
            if (!stack.isEmpty) {
                graphics.item(stack, sx + 1, hotY + 1)
                graphics.itemDecorations(font, stack, sx + 1, hotY + 1)
                if (hov) { pendingTip = stack; tipX = mouseX; tipY = mouseY }
            }
        }

        pendingTip?.let { graphics.setTooltipForNextFrame(font, it, tipX, tipY) }
    }

    private fun label(graphics: GuiGraphicsExtractor, text: String, x: Int, y: Int) {
        // Skips headers lying wholly outside the viewport; partly visible ones are drawn and
        // clipped by the scissor.
        if (y + SEC_H < innerY || y > innerY + innerH) return
        graphics.text(font, text, x + 2, y + 2, 0xFFFFFFFF.toInt(), true)
    }

    /** Renders a section at real size — no style params. Returns next yOff. */
    private fun renderSection(
        graphics: GuiGraphicsExtractor,
        pages: List<StorageData.StoragePage>,
        ph: Int, startX: Int, startY: Int, mouseX: Int, mouseY: Int
    ): Int {
        var y = startY
        for (row in pages.chunked(COL_COUNT)) {
            // Rows outside the viewport are not drawn, but y still advances so the rows after them
            // keep their positions.
            if (y + ph > innerY && y < innerY + innerH) {
                row.forEachIndexed { c, page ->
                    val px = startX + c * (PAGE_W + H_GAP)
                    // Only the part inside the viewport can be hovered, as clipped slots are not shown.
                    drawPage(graphics, page, px, y, ph,
                        mouseX >= px && mouseX < px + PAGE_W &&
                        mouseY >= maxOf(y, innerY) && mouseY < minOf(y + ph, innerY + innerH),
                        mouseX, mouseY)
                }
            }
            // Adds the trailing V_GAP after every row, including the last, and the caller relies
            // on that.
            y += ph + V_GAP
        }
        return y
    }

    /** Renders a single page at true size: header bar + actual-size item grid. */
    private fun drawPage(
        graphics: GuiGraphicsExtractor,
        page: StorageData.StoragePage,
        x: Int, y: Int, ph: Int,
        hov: Boolean, mouseX: Int, mouseY: Int
    ) {
        graphics.fill(x, y, x + PAGE_W, y + ph,
            if (hov) 0xFF2A2A4A.toInt() else 0xFF16162A.toInt())
        border(graphics, x, y, PAGE_W, ph, if (hov) 0xFF8888CC.toInt() else 0xFF333355.toInt())

        val title   = page.title
        // Titles over 14 characters are cut to 13 plus an ellipsis, so a 20-character title shows
        // 14 characters.
        val display = if (title.length > 14) title.take(13) + "…" else title
        graphics.text(font, display, x + PAGE_PAD + 1, y + 3, if (hov) 0xFFFFFF00.toInt() else 0xFFCCCCCC.toInt(), false)

        val inv   = page.inventory
        val iSX   = x + PAGE_PAD
        val iSY   = y + PAGE_HEADER

        // A page with no loaded inventory shows a placeholder in place of its grid.
        if (inv == null) {
            graphics.fill(x + 1, iSY, x + PAGE_W - 1, y + ph - 1, 0xFF0A0A1A.toInt())
            graphics.centeredText(font, "§7Click to load", x + PAGE_W / 2, iSY + 4, 0xFFAAAAAA.toInt())
            return
        }

        // Render items with tooltip for hovered
        var pendingTip: ItemStack? = null
        var tipX = 0; var tipY = 0
        // Stacks fill row by row, nine per row: index 10 lands in column 1 of row 1.
        inv.stacks.forEachIndexed { i, stack ->
            val sc = i % 9
            val sr = i / 9
            val sx = iSX + sc * SLOT_SIZE
            val sy = iSY + sr * SLOT_SIZE
            // Slot hover requires page hover, so a slot clipped out of the viewport never gets a
            // highlight or tooltip.
            val isH = hov && mouseX >= sx && mouseX < sx + SLOT_SIZE &&
                      mouseY >= sy && mouseY < sy + SLOT_SIZE
            graphics.fill(sx, sy, sx + SLOT_SIZE - 1, sy + SLOT_SIZE - 1,
                if (isH) 0xFF444466.toInt() else 0xFF1E1E32.toInt())
            if (!stack.isEmpty) {
                graphics.item(stack, sx + 1, sy + 1)
                graphics.itemDecorations(font, stack, sx + 1, sy + 1)
                if (isH) { pendingTip = stack; tipX = mouseX; tipY = mouseY }
            }
        }
        // Each page sets its own tooltip, and only the hovered page has a stack to set.
        pendingTip?.let { graphics.setTooltipForNextFrame(font, it, tipX, tipY) }
    }

    private fun border(graphics: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, c: Int) {
        graphics.outline(x, y, w, h, c)
    }

    private fun knob(): Pair<Int, Int> {
        val ih = innerH.toFloat(); val th = totalContentH.toFloat()
        // The knob height is the viewport's share of the content, at least 16px. With innerH 232
        // and content 464, the knob is 232·232/464 = 116. When the content fits, it fills the
        // whole track.
        val kh = maxOf(16, (ih * ih / maxOf(th, ih)).toInt())
        // Position is the scroll fraction times the free track: at half scroll with a 116px knob,
        // it sits 58px down a 232px track.
        val ky = if (th <= ih) sbY else sbY + ((scroll / (th - ih)) * (sbH - kh)).toInt()
        return Pair(ky, kh)
    }

    private fun drawScrollbar(graphics: GuiGraphicsExtractor) {
        graphics.fill(sbX, sbY, sbX + SCROLL_W, sbY + sbH, 0xFF111122.toInt())
        val (ky, kh) = knob()
        graphics.fill(sbX + 1, ky, sbX + SCROLL_W - 1, ky + kh, 0xFF6666AA.toInt())
    }

    // Input

    override fun mouseScrolled(mouseX: Double, mouseY: Double, amountX: Double, amountY: Double): Boolean {
        // 14px per wheel unit; a positive amountY, wheel up, moves the content toward the top.
        scroll -= amountY.toFloat() * 14f
        clampScroll()
        return true
    }

    override fun mouseClicked(click: MouseButtonEvent, doubled: Boolean): Boolean {
        val mx = click.x; val my = click.y
        // Only the left button is handled here; other buttons go straight to the superclass.
        if (click.button() != 0) return super.mouseClicked(click, doubled)

        // A press on the track jumps straight to that point and starts a drag.
        if (mx >= sbX && mx <= sbX + SCROLL_W && my >= sbY && my <= sbY + sbH) {
            draggingSB = true; applyDrag(my); return true
        }

        // Restricting hits to the viewport keeps clicks on clipped-out pages from registering.
        if (mx >= innerX && mx <= innerX + innerW && my >= innerY && my <= innerY + innerH) {
            var y = innerY - scroll.toInt()
            // A local function that shares y with the caller and advances it row by row exactly as
            // renderSection does. Any page rectangle under the pointer counts, even one only
            // partly visible.
            fun hit(pages: List<StorageData.StoragePage>, ph: Int): Boolean {
                for (row in pages.chunked(COL_COUNT)) {
                    row.forEachIndexed { c, page ->
                        val px = innerX + c * (PAGE_W + H_GAP)
                        if (mx >= px && mx < px + PAGE_W && my >= y && my < y + ph) {
                            // Returning from the enclosing function consumes the click after
                            // navigation.
                            page.slot.navigateTo(); return true
                        }
                    }
                    y += ph + V_GAP
                }
                return false
            }
            // Mirrors the render order: header, grid, then the 10 + V_GAP gap, with the grid's
            // trailing V_GAP already added inside hit.
            if (cachedEC.isNotEmpty()) { y += SEC_H; if (hit(cachedEC, cachedECPH)) return true; if (cachedBP.isNotEmpty()) y += 10 + V_GAP }
            if (cachedBP.isNotEmpty()) { if (cachedEC.isNotEmpty()) y += SEC_H; if (hit(cachedBP, cachedBPPH)) return true }
        }
        return super.mouseClicked(click, doubled)
    }

    override fun mouseDragged(click: MouseButtonEvent, ox: Double, oy: Double): Boolean {
        // While a drag is active, pointer y keeps driving the scroll even outside the track.
        if (draggingSB) { applyDrag(click.y); return true }
        return super.mouseDragged(click, ox, oy)
    }

    /**
     * Any button release ends a scrollbar drag.
     */
    override fun mouseReleased(click: MouseButtonEvent): Boolean { draggingSB = false; return super.mouseReleased(click) }

    private fun applyDrag(my: Double) {
        // The pointer position is taken as a fraction of the track height, not corrected for the
        // knob size. A point 58px down a 232px track gives 0.25, or a quarter of the maximum
        // scroll.
        scroll = ((my - sbY) / sbH).coerceIn(0.0, 1.0).toFloat() * maxOf(0f, (totalContentH - innerH).toFloat())
        clampScroll()
    }

    override fun keyPressed(input: KeyEvent): Boolean {
        if (input.input() == 256) { isClosingVoluntarily = true; onClose(); return true }
        return super.keyPressed(input)
    }

    /**
     * Every close through onClose notifies the handler first, not only key 256.
     */
    override fun onClose() { StorageEventHandler.onOverlayClosed(); super.onClose() }
    /**
     * The game keeps running while the overlay is open.
     */
    override fun isPauseScreen(): Boolean = false
    /**
     * No default background is drawn; extractRenderState does its own dimming.
     */
    override fun extractBackground(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {}
}
