/*
 * Passes every key event to WebEscapeHud.key before the keyboard's own handling, and ends onKey
 * there whenever it returns true.
 */
package ignis.squads.mixin;

import ignis.squads.WebEscapeHud;

import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public abstract class KeyboardMixin {
    /* While caught in a web, A/D go to the server instead of walking. */
    @Inject(method = "onKey", at = @At("HEAD"), cancellable = true)
    private void votivesquads$webEscape(
            long window, int key, int scancode, int action, int modifiers, CallbackInfo ci
    ) {
        // Runs at HEAD, so presses, repeats and releases all reach it.
        if (WebEscapeHud.key(window, key, action))
            ci.cancel();
    }
}
