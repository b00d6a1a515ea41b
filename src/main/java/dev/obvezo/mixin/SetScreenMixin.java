/*
 * Replaces the screen argument of Minecraft.setScreen before the method body runs, letting
 * StorageEventHandler swap the incoming screen, pass it through, or return null in its place.
 */
package dev.obvezo.mixin;

import dev.obvezo.StorageEventHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Minecraft.class)
public abstract class SetScreenMixin {

    /**
     * At HEAD with argsOnly, the returned value overwrites the incoming parameter, so the rest of
     * setScreen uses the handler's choice.
     */
    @ModifyVariable(
            method = "setScreen",
            at = @At("HEAD"),
            argsOnly = true
    )
    private @Nullable Screen obvezo_interceptScreen(@Nullable Screen incoming) {
        return StorageEventHandler.INSTANCE.onBeforeSetScreen(incoming);
    }
}
