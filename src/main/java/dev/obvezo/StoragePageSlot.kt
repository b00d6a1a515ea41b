package dev.obvezo

import net.minecraft.client.Minecraft

/**
 * One storage page in a single index space that sorts ender chest pages first:
 * 0–8 are ender chest pages 1–9, 9–26 are backpack slots 1–18.
 */
data class StoragePageSlot(val index: Int) {
    val isEnderChest: Boolean get() = index in 0 until ENDER_CHEST_PAGES
    val isBackPack: Boolean get() = index in ENDER_CHEST_PAGES until ENDER_CHEST_PAGES + BACKPACK_SLOTS

    /** The page's number as the server counts it, from 1 in each kind. */
    private val number: Int get() = if (isEnderChest) index + 1 else index - ENDER_CHEST_PAGES + 1

    fun defaultName(): String = if (isEnderChest) "Ender Chest #$number" else "Backpack #$number"

    /** Asks the server to open this page, the way a player would type it. */
    fun navigateTo() {
        val player = Minecraft.getInstance().player ?: return
        player.connection.sendCommand(if (isEnderChest) "ec $number" else "backpack $number")
    }

    companion object {
        private const val ENDER_CHEST_PAGES = 9
        private const val BACKPACK_SLOTS = 18

        fun ofEnderChestPage(rank: Int): StoragePageSlot? =
            if (rank in 1..ENDER_CHEST_PAGES) StoragePageSlot(rank - 1) else null

        fun ofBackPackPage(n: Int): StoragePageSlot? =
            if (n in 1..BACKPACK_SLOTS) StoragePageSlot(ENDER_CHEST_PAGES + n - 1) else null

        /** In the `Storage` overview, slots 9–17 hold ender chest pages 1–9 and slots 27–44 backpack slots 1–18. */
        fun fromOverviewSlotIndex(idx: Int): StoragePageSlot? = when (idx) {
            in 9..17 -> ofEnderChestPage(idx - 8)
            in 27..44 -> ofBackPackPage(idx - 26)
            else -> null
        }
    }
}
