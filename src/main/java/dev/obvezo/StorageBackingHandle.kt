package dev.obvezo

import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.world.inventory.AbstractContainerMenu

/**
 * Represents the two types of storage container recognised from a screen title.
 */
sealed interface StorageBackingHandle {
    /** Main "Storage" inventory containing both Ender Chests and Backpacks. */
    data class Overview(override val menu: AbstractContainerMenu) : StorageBackingHandle, HasMenu
    /** A single storage page (Ender Chest or Backpack). */
    data class Page(override val menu: AbstractContainerMenu, val slot: StoragePageSlot) : StorageBackingHandle, HasMenu

    companion object {
        // Ender chest pages are numbered 1-9; backpack titles carry their slot number
        private val enderChestRegex = Regex("^Ender Chest (?:✦ )?\\(([1-9])/[1-9]\\)$")
        /**
         * Requires some text before "Backpack". Any digit count is accepted here, and the range is
         * checked by ofBackPackPage.
         */
        private val backpackRegex   = Regex("^.+Backpack (?:✦ )?\\(Slot #([0-9]+)\\)$")

        /** Strip Minecraft § colour/format codes and trim whitespace. */
        private fun String.stripFormatting(): String =
            Regex("§.").replace(this, "").trim()

        /**
         * Tries to build a [StorageBackingHandle] from the currently open [screen].
         * Returns null if the screen is not a storage container.
         */
        fun fromScreen(screen: Screen?): StorageBackingHandle? {
            // Only container screens can be storage views; any other screen, or null, returns
            // null.
            if (screen !is AbstractContainerScreen<*>) return null
            // Colour codes are stripped first so coloured titles still match the plain text
            // patterns.
            val title = screen.title.string.stripFormatting()

            if (title == "Storage") {
                return Overview(screen.menu)
            }

            enderChestRegex.matchEntire(title)?.let { match ->
                val rank = match.groupValues[1].toInt()
                val slot = StoragePageSlot.ofEnderChestPage(rank)
                // An in-pattern rank rejected by ofEnderChestPage returns null directly; the
                // backpack pattern is not tried.
                return if (slot != null) Page(screen.menu, slot) else null
            }

            backpackRegex.matchEntire(title)?.let { match ->
                val n = match.groupValues[1].toInt()
                val slot = StoragePageSlot.ofBackPackPage(n)
                return if (slot != null) Page(screen.menu, slot) else null
            }

            return null
        }
    }

    interface HasMenu {
        val menu: AbstractContainerMenu
    }
}
