/*
 * Cancels a cloud entity's tick, and with it its particles, when it is on the client and
 * ModelClouds.suppress accepts its id; on the server it never cancels.
 */
package ignis.squads.mixin;

import ignis.squads.ModelClouds;

import net.minecraft.class_1295;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1295.class)
public abstract class AreaEffectCloudMixin {
    /* Clouds the server manages do not tick (nor emit particles) on the client. */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void votivesquads$suppress(CallbackInfo ci) {
        // The mixin instance is the target entity at run time, so the cast through Object is
        // needed to reach its entity methods.
        class_1297 self = (class_1297) (Object) this;
        // field_9236 is the world's client flag; it is checked first, so ModelClouds is consulted
        // only on the client.
        if (self.method_37908().field_9236 && ModelClouds.suppress(self.method_5628()))
            ci.cancel();
    }
}
