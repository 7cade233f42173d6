/*
 * Runs at the end of the camera class's update method and, while TopCam.active is true, replaces
 * the position and rotation that update just set with TopCam's static camX/camY/camZ and
 * camYaw/camPitch.
 */
package ignis.squads.mixin;

import ignis.squads.TopCam;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class CameraMixin {
    /**
     * These shadows let injected code call the target's own methods taking x, y, z and yaw, pitch.
     */
    @Shadow
    protected abstract void method_19327(double x, double y, double z);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Injecting at TAIL means these values overwrite update's own placement rather than being
     * overwritten by it.
     */
    @Inject(method = "update", at = @At("TAIL"))
    private void votivesquads$topCam(
            class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
            boolean inverseView, float tickProgress, CallbackInfo ci
    ) {
        if (!TopCam.active)
            return;

        this.method_19327(TopCam.camX, TopCam.camY, TopCam.camZ);
        this.method_19325(TopCam.camYaw, TopCam.camPitch);
    }
}
