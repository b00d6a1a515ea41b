package dev.obvezo

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket
import net.minecraft.world.inventory.ChestMenu
import net.minecraft.world.item.Item
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.Blocks

/**
 * Client event coordinator for the storage overlay.
 *
 * Caches which storage pages exist from the overview container, caches the
 * contents of opened page containers, and shows the [StorageOverlayScreen]
 * in place of the overview screen.
 */
object StorageEventHandler {

    /** Items treated as "empty overview slot" placeholders (not real storage). */
    private val emptySlotItems: Set<Item> = setOf(
        Blocks.RED_STAINED_GLASS_PANE.asItem(),
        Blocks.BROWN_STAINED_GLASS_PANE.asItem(),
        Items.GRAY_DYE,
    )

    /** The storage handle for the currently open (or most recently closed) screen. */
    var currentHandle: StorageBackingHandle? = null

    /** The overlay screen currently in use, if any. */
    var activeOverlayScreen: StorageOverlayScreen? = null

    // ── Pending capture ────────────────────────────────────────────────────
    //
    // Page contents are captured CAPTURE_DELAY_TICKS end-of-client ticks
    // after they are received.

    private const val CAPTURE_DELAY_TICKS = 4
    /**
     * -1 means idle, above 0 means counting down, and 0 means capture on this tick. Starting from
     * 4, the capture runs on the fifth end tick.
     */
    private var captureCountdown: Int = -1
    private var pendingCaptureHandle: StorageBackingHandle.Page? = null

    // ── Registration ──────────────────────────────────────────────────────

    fun register() {
        ClientTickEvents.END_CLIENT_TICK.register { _ ->
            if (captureCountdown > 0) {
                captureCountdown--
            } else if (captureCountdown == 0) {
                captureCountdown = -1
                val handle = pendingCaptureHandle ?: return@register
                pendingCaptureHandle = null
                capturePage(handle)
                StorageCache.flush()
            }
        }
    }

    // ── Screen changes ─────────────────────────────────────────────────────

    /**
     * Called before a new screen is set.
     *
     * Return value = the screen that should actually be shown.
     *   - Usually `newScreen` unchanged.
     *   - Returns the [StorageOverlayScreen] in place of the storage overview,
     *     or when a page closes while the overlay is active.
     */
    fun onBeforeSetScreen(newScreen: Screen?): Screen? {
        val mc = Minecraft.getInstance()
        val oldHandle = currentHandle
        val newHandle = StorageBackingHandle.fromScreen(newScreen)

        currentHandle = newHandle
        // Any screen change cancels a delayed capture, so it never runs against an older handle.
        captureCountdown = -1
        pendingCaptureHandle = null

        return when (newHandle) {
            is StorageBackingHandle.Overview -> {
                captureOverview(newHandle)
                // If overlay is already active, don't replace it.
                activeOverlayScreen?.takeIf { !it.isClosingVoluntarily }
                    ?: StorageOverlayScreen().also { activeOverlayScreen = it }
            }

            is StorageBackingHandle.Page -> newScreen

            null -> {
                if (oldHandle is StorageBackingHandle.Page) {
                    // A page container is being closed → update cache.
                    capturePage(oldHandle)
                    StorageCache.flush()
                    // Close the container and go back to the overlay if it is active
                    if (activeOverlayScreen == null || activeOverlayScreen!!.isClosingVoluntarily) {
                        return newScreen
                    } else {
                        // The page screen is replaced by the overlay rather than cleared, so the
                        // server is told here that the container closed.
                        mc.player?.connection?.send(ServerboundContainerClosePacket(oldHandle.menu.containerId))
                        // Only resets the menu if it is still the closed page's menu.
                        if (mc.player?.containerMenu == oldHandle.menu) {
                            mc.player?.containerMenu = mc.player!!.inventoryMenu
                        }
                        return activeOverlayScreen
                    }
                }
                newScreen
            }
        }
    }

    /**
     * Called when container contents are received. The overview is captured
     * right away; a page is captured after [CAPTURE_DELAY_TICKS] client ticks.
     */
    fun onInventoryReceived() {
        val handle = currentHandle ?: return
        when (handle) {
            is StorageBackingHandle.Overview -> captureOverview(handle)
            is StorageBackingHandle.Page -> {
                pendingCaptureHandle = handle
                captureCountdown = CAPTURE_DELAY_TICKS
            }
        }
    }

    // ── Slot-capture helpers ───────────────────────────────────────────────

    /** Register overview slots that hold a page and remove those shown as empty. */
    private fun captureOverview(handle: StorageBackingHandle.Overview) {
        val items = handle.menu.items
        for ((idx, stack) in items.withIndex()) {
            // Empty stacks leave that slot's cached state unchanged.
            if (stack.isEmpty) continue
            // Indices that do not map to a page slot are ignored.
            val slot = StoragePageSlot.fromOverviewSlotIndex(idx) ?: continue
            if (stack.item in emptySlotItems) {
                StorageCache.removeSlot(slot)
            } else {
                StorageCache.registerSlot(slot)
            }
        }
    }

    /**
     * Store copies of the chest rows below the first row of a page as that
     * page's inventory, if they form whole rows.
     */
    fun capturePage(handle: StorageBackingHandle.Page) {
        val menu = handle.menu as? ChestMenu ?: return
        val rowCount = menu.rowCount
        val items = menu.items
        // Keeps only the chest rows, leaving out the player inventory slots that follow them, and
        // drops the first row. Example: 6 rows gives 54 slots, minus 9, so 45 items in 5 rows.
        val pageItems = items.take(rowCount * 9).drop(9).map { it.copy() }.let {
            // A one-row chest leaves nothing, so the page keeps its cached inventory.
            if (it.isEmpty() || it.size % 9 != 0) return
            VirtualInventory(it)
        }
        StorageCache.updatePage(handle.slot, pageItems)
    }

    // ── Overlay lifecycle ──────────────────────────────────────────────────

    /** Resets the overlay and all pending capture state. */
    fun onOverlayClosed() {
        activeOverlayScreen = null
        // Clearing this means a later null screen is not handled as a page closing.
        currentHandle = null
        captureCountdown = -1
        pendingCaptureHandle = null
    }
}
