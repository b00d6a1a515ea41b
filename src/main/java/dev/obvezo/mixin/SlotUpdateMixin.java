/*
 * Notifies StorageEventHandler after the client has applied container content or slot packets, but
 * only when the packet targets the currently open container and not the player inventory.
 */
package dev.obvezo.mixin;

import dev.obvezo.StorageEventHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.CommonListenerCookie;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class SlotUpdateMixin extends ClientCommonPacketListenerImpl {

    /**
     * Required because the class extends ClientCommonPacketListenerImpl, the parent that provides
     * the minecraft field read below.
     */
    protected SlotUpdateMixin(Minecraft client, Connection connection, CommonListenerCookie cookie) {
        super(client, connection, cookie);
    }

    /**
     * TAIL runs after the vanilla handler has written the items, so the handler sees updated
     * slots.
     */
    @Inject(method = "handleContainerContent", at = @At("TAIL"))
    private void onMultiSlotUpdate(ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
        LocalPlayer player = this.minecraft.player;
        // No player exists before joining a world, so packets are ignored then.
        if (player == null) return;
        // Id 0 is the player's own inventory; a packet for id 3 fires only while menu 3 is open.
        if (packet.containerId() != 0 && packet.containerId() == player.containerMenu.containerId)
            StorageEventHandler.INSTANCE.onInventoryReceived();
    }

    @Inject(method = "handleContainerSetSlot", at = @At("TAIL"))
    private void onSingleSlotUpdate(ClientboundContainerSetSlotPacket packet, CallbackInfo ci) {
        LocalPlayer player = this.minecraft.player;
        if (player == null) return;
        // Same test per single-slot packet, so one container can trigger several notifications.
        if (packet.getContainerId() != 0 && packet.getContainerId() == player.containerMenu.containerId)
            StorageEventHandler.INSTANCE.onInventoryReceived();
    }
}
