package dev.obvezo

import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import net.minecraft.client.Minecraft
import net.minecraft.client.User
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Each job of the mod, through the stand-in start as a user runs it, with a session script on standard input. */
class SessionTest {
    @TempDir
    lateinit var dir: Path

    init {
        // The tests read and write saved inventories themselves, which needs a client.
        Minecraft(User("Tester"))
    }

    private fun file(user: String = "Steve") = dir.resolve("obvezo/$user.json")

    private fun session(script: String, user: String = "Steve"): String {
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.Knot",
            "--username", user, "--gameDir", dir.toString()).directory(dir.toFile()).redirectErrorStream(true).start()
        process.outputStream.use { it.write(script.trimIndent().toByteArray()) }
        val out = process.inputStream.readAllBytes().decodeToString()
        assertEquals(0, process.waitFor(), out)
        return out
    }

    /** The screens set, and what the client sent to the server, in order. */
    private fun events(out: String) = out.lines().filter { it.startsWith("screen:") || it.startsWith("send:") || it.startsWith("command:") }

    private fun screenshot(out: String, name: String) = out.lines().single { it.startsWith("screenshot $name: ") }.substringAfter(": ")

    private fun seed(user: String, pages: String) {
        Files.createDirectories(file(user).parent)
        Files.writeString(file(user), """{"pages":{$pages}}""")
    }

    private fun saved(user: String = "Steve") = Json.decodeFromString(StorageData.serializer(), Files.readString(file(user))).pages

    @Test
    fun `the start applies the mixins and initialises the mod`() {
        val out = session("open 1 6 Storage")
        assertTrue(out.contains("[INFO] ObveZo: ObveZo initialised"), out)
        assertEquals(listOf("screen: Storage Overview"), events(out))
    }

    @Test
    fun `the user's file is loaded on start, and an unreadable one gives empty data and is replaced`() {
        seed("Steve", """"3":{"title":"Loot","slotIndex":3,"inventory":null}""")
        assertTrue(screenshot(session("open 1 6 Storage\nscreenshot a.png"), "a.png").contains("Ender Chests | Loot | Click to load"))
        Files.writeString(file("Alex"), "garbage")
        val out = session("open 1 6 Storage\ncontent 1 27=minecraft:chest", "Alex")
        assertTrue(out.contains("[WARN] ObveZo: ObveZo: could not load data"), out)
        assertEquals("Backpack #1", saved("Alex")[9]!!.title)
    }

    @Test
    fun `the overview registers and removes pages, again on later content, in place of the chest screen`() {
        seed("Steve", listOf(1, 2, 10).joinToString(",") { """"$it":{"title":"P$it","slotIndex":$it,"inventory":null}""" })
        val out = session("""
            open 1 6 §aStorage
            content 1 9=minecraft:ender_chest 10=minecraft:red_stained_glass_pane 11=minecraft:brown_stained_glass_pane 27=minecraft:chest 28=minecraft:gray_dye
            slot 1 29 minecraft:chest
        """)
        assertEquals(listOf("screen: Storage Overview"), events(out))
        assertEquals(setOf(0, 9, 11), saved().keys)
    }

    @Test
    fun `a page is captured on the fifth tick after its contents, and on close, which returns to the overlay`() {
        val out = session("""
            open 1 6 Storage
            open 2 6 Ender Chest (1/9)
            content 2 9=minecraft:emerald
            tick 4
            open 3 6 §6Large Backpack ✦ (Slot #3)
            content 3 0=minecraft:stick 9=minecraft:diamond*3
            tick 5
            open 4 2 Ender Chest ✦ (2/9)
            content 4 17=minecraft:apple
            key 256
        """)
        assertEquals(listOf("screen: Storage Overview", "screen: Ender Chest (1/9)", "screen: §6Large Backpack ✦ (Slot #3)",
            "screen: Ender Chest ✦ (2/9)", "send: ServerboundContainerClosePacket[containerId=4]", "screen: Storage Overview"), events(out))
        val pages = saved()
        assertEquals(setOf(1, 11), pages.keys)
        assertEquals("minecraft:diamond" to 3, pages[11]!!.inventory!!.stacks[0].let { it.item.toString() to it.count })
        assertEquals(listOf(45, 9), listOf(11, 1).map { pages[it]!!.inventory!!.stacks.size })
    }

    @Test
    fun `the overlay shows its sections, pages with items, placeholders, the inventory and a scrollbar`() {
        val out = session("""
            content 0 0=minecraft:bread*12 9=minecraft:stick
            open 1 6 Storage
            screenshot empty.png
            content 1 9=minecraft:ender_chest 27=minecraft:chest
            open 2 6 Ender Chest (1/9)
            content 2 9=minecraft:diamond*3
            key 256
            screenshot full.png 160 60
        """)
        assertEquals("Storage Overview | Open /storage on Hypixel to populate | Click a page to open it  •  Scroll to navigate | Inventory | 12",
            screenshot(out, "empty.png"))
        assertEquals("Storage Overview | Ender Chests | Ender Chest #1 | 3 | Backpacks | Backpack #1 | Click to load | " +
            "Click a page to open it  •  Scroll to navigate | Inventory | 12 | minecraft:diamond", screenshot(out, "full.png"))
        val image = javax.imageio.ImageIO.read(dir.resolve("full.png").toFile())
        assertEquals(0xFF6666AA.toInt(), image.getRGB(704, 35))
    }

    @Test
    fun `the wheel and the scrollbar scroll, a click opens a page, and Escape closes the overlay`() {
        val inventory = Json.encodeToString(VirtualInventory.serializer(), VirtualInventory(List(45) { ItemStack(Item.byId("minecraft:dirt"), 2) }))
        seed("Steve", (0..8).joinToString(",") { """"$it":{"title":"Ender Chest #${it + 1}","slotIndex":$it,"inventory":$inventory}""" })
        val out = session("""
            open 1 6 Storage
            click 160 150
            scroll 400 200 -5
            screenshot scrolled.png
            click 160 150
            click 704 31
            screenshot top.png
            click 160 150
            drag 704 343
            release 704 343
            click 160 150
            key 256
            open 2 6 Ender Chest (2/9)
            content 2 9=minecraft:diamond
            key 256
        """)
        assertFalse(screenshot(out, "scrolled.png").contains("Ender Chests"))
        assertTrue(screenshot(out, "top.png").startsWith("Storage Overview | Ender Chests"))
        assertEquals(listOf("screen: Storage Overview", "command: /ec 4", "command: /ec 4", "screen: none",
            "screen: Ender Chest (2/9)", "screen: none"), events(out))
        assertEquals("minecraft:diamond", saved()[1]!!.inventory!!.stacks[0].item.toString())
    }

    @Test
    fun `changed data is written when the client stops`() {
        session("""
            open 2 6 Ender Chest (1/9)
            content 2 9=minecraft:diamond*3
            tick 5
            open 1 6 Storage
            content 1 27=minecraft:chest
        """)
        val pages = Json.parseToJsonElement(Files.readString(file())).jsonObject["pages"]!!.jsonObject
        assertEquals("Backpack #1", pages["9"]!!.jsonObject["title"]!!.jsonPrimitive.content)
        val page = pages["0"]!!.jsonObject
        assertEquals(0, page["slotIndex"]!!.jsonPrimitive.int)
        val gzip = Base64.getDecoder().decode(page["inventory"]!!.jsonPrimitive.content)
        assertEquals(listOf(0x1f, 0x8b), gzip.take(2).map { it.toInt() and 0xff })
    }

    @Test
    fun `content for another container captures nothing, and an unknown title is shown as it is`() {
        val out = session("""
            open 5 3 Auction House
            content 5 9=minecraft:diamond
            tick 5
            open 2 6 Ender Chest (1/9)
            content 7 9=minecraft:diamond
            tick 5
        """)
        assertEquals(listOf("screen: Auction House", "screen: Ender Chest (1/9)"), events(out))
        assertFalse(Files.exists(file()))
    }
}
