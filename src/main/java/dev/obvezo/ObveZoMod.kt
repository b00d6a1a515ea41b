/*
 * Client entry point that logs startup, registers storage screen handling and save-on-quit, then
 * loads cached storage data once the client has started.
 */
package dev.obvezo

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

class ObveZoMod : ClientModInitializer {

    override fun onInitializeClient() {
        LOGGER.info("ObveZo initialised")
        StorageEventHandler.register()
        StorageCache.registerSaveOnQuit()
        // Loading waits for client start because the data file is named from the Minecraft
        // instance's player or user name.
        ClientLifecycleEvents.CLIENT_STARTED.register { StorageCache.load() }
    }

    companion object {
        val LOGGER: Logger = LogManager.getLogger("ObveZo")
    }
}
