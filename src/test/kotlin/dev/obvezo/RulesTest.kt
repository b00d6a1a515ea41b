package dev.obvezo

import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64

import kotlinx.serialization.json.Json

import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.Minecraft
import net.minecraft.client.User
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.NbtIo
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.ChestMenu
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The rules the jobs rest on, run directly against the stand-ins, without the start. */
class RulesTest {
    @TempDir
    lateinit var dir: Path
    private val file get() = dir.resolve("obvezo/Tester.json")

    @BeforeEach
    fun setUp() {
        Minecraft(User("Tester"))
        FabricLoader.getInstance().setGameDir(dir)
    }

    private fun chest(rows: Int, title: String = "Chest", vararg items: Pair<Int, String>) =
        AbstractContainerScreen(ChestMenu(1, rows, Inventory()), Component.literal(title)).also { screen ->
            items.forEach { (slot, id) -> screen.menu.setItem(slot, ItemStack(Item.byId(id), 1)) }
        }

    private fun write(json: String) {
        Files.createDirectories(file.parent)
        Files.writeString(file, json)
    }

    @Test
    fun `titles are recognised as the overview or a page`() {
        fun slotOf(title: String) = (StorageBackingHandle.fromScreen(chest(6, title)) as? StorageBackingHandle.Page)?.slot?.index
        assertTrue(StorageBackingHandle.fromScreen(chest(6, "§aStorage ")) is StorageBackingHandle.Overview)
        assertEquals(2, slotOf("Ender Chest (3/9)"))
        assertEquals(8, slotOf("§5Ender Chest ✦ (9/9)"))
        assertEquals(11, slotOf("§6Large Backpack (Slot #3)"))
        assertEquals(26, slotOf("Jumbo Backpack ✦ (Slot #18)"))
        listOf("Ender Chest (0/9)", "Large Backpack (Slot #19)", "Backpack (Slot #1)", "Storage 2", "Ender Chest (1/9) x")
            .forEach { assertNull(StorageBackingHandle.fromScreen(chest(6, it)), it) }
        assertNull(StorageBackingHandle.fromScreen(object : Screen(Component.literal("Storage")) {}))
    }

    @Test
    fun `page slots map ranks, overview slots and names to one index space`() {
        assertEquals(listOf(0, 8, null, null), listOf(1, 9, 0, 10).map { StoragePageSlot.ofEnderChestPage(it)?.index })
        assertEquals(listOf(9, 26, null, null), listOf(1, 18, 0, 19).map { StoragePageSlot.ofBackPackPage(it)?.index })
        assertEquals(listOf(null, 0, 8, null, null, 9, 26, null),
            listOf(8, 9, 17, 18, 26, 27, 44, 45).map { StoragePageSlot.fromOverviewSlotIndex(it)?.index })
        assertEquals(listOf("Ender Chest #1", "Backpack #1", "Backpack #18"),
            listOf(0, 9, 26).map { StoragePageSlot(it).defaultName() })
        assertTrue(StoragePageSlot(8).isEnderChest && !StoragePageSlot(8).isBackPack && StoragePageSlot(9).isBackPack)
        assertFalse(StoragePageSlot(27).isBackPack || StoragePageSlot(27).isEnderChest)
    }

    @Test
    fun `a corrupt file gives empty data until the next write replaces it`() {
        write("""{"pages":{"4":{"title":"Loot","slotIndex":4,"inventory":null}}}""")
        StorageCache.load()
        assertEquals(setOf(4), StorageCache.data.pages.keys)
        write("{ not json")
        StorageCache.load()
        assertTrue(StorageCache.data.pages.isEmpty())
        assertEquals("{ not json", Files.readString(file))
        StorageCache.registerSlot(StoragePageSlot(9))
        StorageCache.flush()
        assertTrue(Files.readString(file).contains("\"title\":\"Backpack #1\""))
    }

    @Test
    fun `updatePage keeps a page's title and removing an absent slot leaves nothing to write`() {
        write("""{"pages":{"0":{"title":"Loot","slotIndex":0,"inventory":null}}}""")
        StorageCache.load()
        Files.delete(file)
        StorageCache.removeSlot(StoragePageSlot(5))
        StorageCache.flush()
        assertFalse(Files.exists(file))
        StorageCache.updatePage(StoragePageSlot(0), VirtualInventory(List(9) { ItemStack.EMPTY }))
        assertEquals("Loot", StorageCache.data.pages[0]!!.title)
        assertEquals(9, StorageCache.data.pages[0]!!.inventory!!.stacks.size)
    }

    @Test
    fun `capturePage drops the first row, and a one-row chest leaves the page as it was`() {
        write("""{"pages":{}}""")
        StorageCache.load()
        val page = chest(3, "Ender Chest (1/9)", 0 to "minecraft:stick", 9 to "minecraft:diamond", 26 to "minecraft:emerald")
        StorageEventHandler.capturePage(StorageBackingHandle.fromScreen(page) as StorageBackingHandle.Page)
        val stacks = StorageCache.data.pages[0]!!.inventory!!.stacks
        assertEquals(18, stacks.size)
        assertEquals(listOf("minecraft:diamond", "minecraft:emerald"), stacks.filter { !it.isEmpty }.map { it.item.toString() })
        StorageEventHandler.capturePage(StorageBackingHandle.Page(chest(1, "x", 0 to "minecraft:stick").menu, StoragePageSlot(0)))
        assertEquals(stacks, StorageCache.data.pages[0]!!.inventory!!.stacks)
    }

    @Test
    fun `a virtual inventory survives its Base64 round trip and bad data reads as one empty row`() {
        val stacks = List(27) { if (it == 13) ItemStack(Item.byId("minecraft:diamond"), 5) else ItemStack.EMPTY }
        val text = Json.encodeToString(VirtualInventory.serializer(), VirtualInventory(stacks))
        val back = Json.decodeFromString(VirtualInventory.serializer(), text).stacks
        assertEquals(stacks.map { it.item to it.count }, back.map { it.item to it.count })
        val tenSlots = CompoundTag().apply { put("INVENTORY", ListTag().apply { repeat(10) { add(CompoundTag()) } }) }
        val tenSlotsText = Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { NbtIo.writeCompressed(tenSlots, it) }.toByteArray())
        for (bad in listOf("\"not base64!\"", "\"$tenSlotsText\"")) {
            val fallback = Json.decodeFromString(VirtualInventory.serializer(), bad).stacks
            assertEquals(9, fallback.size)
            assertTrue(fallback.all { it.isEmpty })
        }
    }
}
