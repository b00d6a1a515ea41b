/*
 * Holds a grid of item stacks and turns it into one string for kotlinx.serialization, and back. To
 * save, each stack becomes an NBT compound through ItemStack.CODEC, the list goes under one key in
 * a root compound, and NbtIo compresses it before Base64 encoding. Loading runs these steps in
 * reverse. Both directions take registry-aware ops from the client's loaded level, or from the
 * vanilla registries when no level is loaded. Failures are absorbed: a stack that cannot be
 * converted becomes empty, and text that fails to decode yields one empty row.
 */
package dev.obvezo

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64

import kotlin.jvm.optionals.getOrNull

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import net.minecraft.client.Minecraft
import net.minecraft.core.HolderLookup
import net.minecraft.data.registries.VanillaRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.NbtAccounter
import net.minecraft.nbt.NbtIo
import net.minecraft.nbt.NbtOps
import net.minecraft.nbt.Tag
import net.minecraft.resources.RegistryOps
import net.minecraft.world.item.ItemStack

/**
 * A snapshot of 1 to 5 rows (9 slots each, at most 45 slots).
 * Serialized as a Base64-encoded compressed CompoundTag string.
 *
 * Storage format:
 *   RootTag { "INVENTORY": ListTag[CompoundTag(itemstack), ...] }
 *
 * Empty slots are stored as empty CompoundTags; other stacks go through ItemStack.CODEC.
 */
@Serializable(with = VirtualInventory.Serializer::class)
data class VirtualInventory(val stacks: List<ItemStack>) {
    init {
        require(stacks.size % 9 == 0) { "size must be multiple of 9, got ${stacks.size}" }
        // With the multiple-of-9 check above, only sizes 9, 18, 27, 36 and 45 pass. For example,
        // 20 fails the first check and 54 fails this one.
        require(stacks.size in 9..45) { "must have 1–5 rows" }
    }

    /**
     * For example, 27 stacks give 3 rows.
     */
    val rows: Int get() = stacks.size / 9

    object Serializer : KSerializer<VirtualInventory> {
        private const val KEY = "INVENTORY"

        /**
         * The descriptor is a primitive string because the whole inventory is written as a single
         * Base64 text value.
         */
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("VirtualInventory", PrimitiveKind.STRING)

        private fun ops(): RegistryOps<Tag> {
            // When the client has no level, the built-in vanilla registry lookup is used instead.
            val registries: HolderLookup.Provider = Minecraft.getInstance().level?.registryAccess()
                ?: VanillaRegistries.createLookup()
            return RegistryOps.create(NbtOps.INSTANCE, registries)
        }

        private fun toBytes(inv: VirtualInventory): ByteArray {
            val ops = ops()
            val list = ListTag()
            for (stack in inv.stacks) {
                val tag = if (stack.isEmpty) {
                    CompoundTag()
                } else {
                    try {
                        // A stack the codec cannot encode is stored as an empty compound, so it
                        // reads back as an empty slot and the later slots keep their positions.
                        ItemStack.CODEC.encode(stack, ops, CompoundTag()).getOrThrow() as CompoundTag
                    } catch (_: Exception) {
                        CompoundTag()
                    }
                }
                list.add(tag)
            }
            val root = CompoundTag()
            root.put(KEY, list)
            return ByteArrayOutputStream().also { NbtIo.writeCompressed(root, it) }.toByteArray()
        }

        private fun fromBytes(bytes: ByteArray): VirtualInventory {
            // The accounter limits the read to 100,000,000 bytes.
            val root = NbtIo.readCompressed(ByteArrayInputStream(bytes), NbtAccounter.create(100_000_000L))
            val ops = ops()
            // A missing key gives an empty list, so no stacks are built and the constructor's
            // checks throw.
            val list = root.getList(KEY).getOrNull() ?: ListTag()
            val stacks = (0 until list.size).map { i ->
                val tag = list[i] as? CompoundTag ?: CompoundTag()
                if (tag.isEmpty) ItemStack.EMPTY
                else try {
                    ItemStack.CODEC.parse(ops, tag).getOrThrow()
                } catch (_: Exception) {
                    ItemStack.EMPTY
                }
            }
            // The count is not clamped, so a list whose length is outside 9..45 or not a multiple
            // of 9 fails the init checks here.
            return VirtualInventory(stacks)
        }

        override fun serialize(encoder: Encoder, value: VirtualInventory) {
            encoder.encodeString(Base64.getEncoder().encodeToString(toBytes(value)))
        }

        override fun deserialize(decoder: Decoder): VirtualInventory {
            return try {
                fromBytes(Base64.getDecoder().decode(decoder.decodeString()))
            } catch (_: Exception) {
                // Bad Base64, corrupt compressed data and rejected sizes all end here as nine
                // empty slots.
                VirtualInventory(MutableList(9) { ItemStack.EMPTY })
            }
        }
    }
}
