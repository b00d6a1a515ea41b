/*
 * Serializable storage model mapping integer keys to pages, each with a title, a slot index and an
 * optional inventory.
 */
package dev.obvezo

import kotlinx.serialization.Serializable

@Serializable
data class StorageData(
    val pages: MutableMap<Int, StoragePage> = mutableMapOf()
){
    @Serializable
    data class StoragePage(
        var title: String,
        val slotIndex: Int,
        var inventory: VirtualInventory?,  // set to null if you don't need
    ){
        /**
         * Has no backing field, so it is not serialized; each access builds a new StoragePageSlot
         * from slotIndex.
         */
        val slot: StoragePageSlot
            get() = StoragePageSlot(slotIndex)
    }

}
