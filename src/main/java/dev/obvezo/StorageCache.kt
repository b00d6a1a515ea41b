package dev.obvezo

import java.io.File

import kotlinx.serialization.json.Json

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.Minecraft

/**
 * Stores all persistent ObveZo data, one file per Minecraft username.
 *
 * Persists to `<gameDir>/obvezo/<MinecraftName>.json` so data survives game restarts.
 *
 * Flush to disk:
 *   • automatically when the client stops
 *   • explicitly via [flush]
 */
object StorageCache {

    /**
     * Unknown keys are skipped so files with extra fields still load; defaults are written so
     * every field appears in the file.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    private var _data = StorageData()
    val data: StorageData get() = _data

    // Dirty flag – only write to disk when data has actually changed.
    private var dirty = false

    fun registerSaveOnQuit() {
        ClientLifecycleEvents.CLIENT_STOPPING.register {
            if (dirty) writeNow()
        }
    }

    // ------------------------------------------------------------------
    // File helpers
    // ------------------------------------------------------------------

    private fun dataFile(): File {
        val mc = Minecraft.getInstance()
        // The name is resolved on each call, so a file resolved before joining uses the session
        // user's name.
        val name = mc.player?.name?.string ?: mc.user.name  // fallback before join
        val dir = FabricLoader.getInstance().gameDir.resolve("obvezo").toFile()
        // Recreated on every call, so a write still succeeds if the folder was removed
        // mid-session.
        dir.mkdirs()
        return File(dir, "$name.json")
    }

    // ------------------------------------------------------------------
    // Load / save
    // ------------------------------------------------------------------

    fun load() {
        // Any read or parse failure starts from empty data. The unreadable file stays on disk
        // until the next write replaces it.
        try {
            val f = dataFile()
            if (f.exists()) {
                _data = json.decodeFromString(StorageData.serializer(), f.readText())
            }
        } catch (e: Exception) {
            ObveZoMod.LOGGER.warn("ObveZo: could not load data – ${e.message}")
            _data = StorageData()
        }
        // Loaded data matches disk, so nothing is written until a mutation.
        dirty = false
    }

    private fun writeNow() {
        try {
            dataFile().writeText(json.encodeToString(StorageData.serializer(), _data))
            // Cleared only after a successful write, so a failed save is retried on the next flush
            // or on stop.
            dirty = false
        } catch (e: Exception) {
            ObveZoMod.LOGGER.warn("ObveZo: could not save data – ${e.message}")
        }
    }

    fun flush() {
        if (dirty) writeNow()
    }

    // ------------------------------------------------------------------
    // Mutation helpers
    // ------------------------------------------------------------------

    fun updatePage(slot: StoragePageSlot, inventory: VirtualInventory) {
        val existing = _data.pages[slot.index]
        // An existing page keeps its title and slotIndex; only the inventory is replaced.
        if (existing != null) {
            existing.inventory = inventory
        } else {
            _data.pages[slot.index] = StorageData.StoragePage(
                title = slot.defaultName(),
                slotIndex = slot.index,
                inventory = inventory
            )
        }
        dirty = true
    }

    fun registerSlot(slot: StoragePageSlot) {
        // Re-registering a known slot is a no-op and keeps its stored inventory.
        if (slot.index !in _data.pages) {
            _data.pages[slot.index] = StorageData.StoragePage(
                title = slot.defaultName(),
                slotIndex = slot.index,
                inventory = null
            )
            dirty = true
        }
    }

    fun removeSlot(slot: StoragePageSlot) {
        // Removing an absent slot leaves the dirty flag untouched.
        if (_data.pages.remove(slot.index) != null) dirty = true
    }

    /** Returns pages sorted by their slotIndex. */
    fun sortedPages(): List<StorageData.StoragePage> =
        _data.pages.entries.sortedBy { it.key }.map { it.value }
}
