package ignis.squads;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * The Dota-style god view. Owns the camera target-position + zoom model and,
 * when active, publishes the camera pose and sends it to the server.
 *
 * <p>While panning, the camera pose is sent to the server at most ~6.7×/s.
 */
public final class TopCam {
    private TopCam() {}

    // ---- shared camera pose -------------------------------------------------
    public static volatile boolean active;
    public static volatile double camX, camY, camZ;
    public static volatile float camYaw, camPitch;

    // ---- target position the camera orbits (horizontal) ---------------------
    private static double tx, tz;     // world XZ the camera looks at — freely panned by the player
    private static double ty;         // smoothed GROUND elevation under that XZ (no player input)
    private static double dist = 40;  // zoom: distance from target to camera
    private static float yaw = 0;     // horizontal orbit angle
    private static float pitch = 55;  // elevation above horizontal

    /**
     * Wall-clock millis of the last pose packet. 0 means the next update() sends at once.
     */
    private static long lastSend;

    /** Enable god view, anchored on the selected squad (or the player as fallback). */
    public static boolean enable() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return false;
        if (!ClientPlayNetworking.canSend(CamPayload.ID)) return false; // server mod not present — never blind the player
        SquadState.Squad s = SquadState.selectedSquad();
        if (s == null && !SquadState.squads.isEmpty()) s = SquadState.squads.get(0);
        tx = (s != null) ? s.x : mc.field_1724.method_23317();
        tz = (s != null) ? s.z : mc.field_1724.method_23321();
        // Starts ty on the terrain under the target. The player's own Y is used when that chunk is
        // not loaded.
        ty = groundAt(tx, tz, mc.field_1724.method_23318());
        yaw = mc.field_1724.method_36454();
        active = true;
        apply();
        send();
        return true;
    }

    public static void disable() {
        if (!active) return;
        active = false;
        // Cleared so that after the next enable() the first update() is not throttled by an old
        // timestamp.
        lastSend = 0;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null && ClientPlayNetworking.canSend(CamPayload.ID)) sendRaw(0, 0, 0, 0); // mode 0: god view off
    }

    /** Terrain top-surface Y at world (x,z) for ground tracking; falls back to the given height. */
    private static double groundAt(double x, double z, double fallback) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return fallback;
        int bx = class_3532.method_15357(x), bz = class_3532.method_15357(z);
        // Block coordinates >> 4 give the chunk coordinates. No height is read from an unloaded
        // chunk.
        if (!mc.field_1687.method_2935().method_12123(bx >> 4, bz >> 4)) return fallback;
        return mc.field_1687.method_8624(class_2902.class_2903.field_13197, bx, bz);
    }

    // ---- input ---------------------------------------------------------------

    /** Per-frame movement from WASD. (ahead/right in [-1,1]-ish units, dt seconds, boost multiplier). */
    public static void update(double dt, double ex, double ey, double boost) {
        if (!active) return;
        // WASD pans relative to the camera's current orbit yaw, so W always matches
        // where you're looking. Free pan; the Y glides to the terrain under the target.
        double speed = Math.max(10, dist) * 1.1 * dt * boost;
        double yr = Math.toRadians(yaw);
        double fx = -Math.sin(yr), fz = Math.cos(yr);    // "forward" = into the screen = W
        double rx = -Math.cos(yr), rz = -Math.sin(yr);   // "right"   = D
        tx += (rx * ex + fx * ey) * speed;
        tz += (rz * ex + fz * ey) * speed;
        double g = groundAt(tx, tz, ty);
        // Moves a share of the gap each frame, so about 6.4% at 60 fps. The cap at 1 makes a very
        // long frame snap to the ground instead of overshooting it.
        ty += (g - ty) * Math.min(1.0, dt * 4.0);        // ease over hills
        apply();

        long now = System.currentTimeMillis();
        // Throttles pose packets to one per 150 ms or more while panning.
        if (now - lastSend > 150) { send(); } // ~6.7 Hz
    }

    public static void zoom(double scrollY) {
        // Each notch multiplies the distance by 0.88 when zooming in or 1.14 when zooming out,
        // clamped to 8..160. Example: 40 becomes 35.2 after one notch in. A scroll of 0 leaves it
        // unchanged.
        dist = class_3532.method_15350(dist * Math.pow(scrollY > 0 ? 0.88 : 1.14, Math.abs(scrollY)), 8.0, 160.0);
        apply();
    }

    /** Grab-pan (Dota middle-drag): moving the MOUSE MOVES THE GROUND — you grab a point and
     *  drag it, so the world follows the cursor. Translated onto the camera-relative axes so it
     *  is precise at every facing, and scaled by zoom so it keeps up when zoomed out. */
    public static void grabPan(double dxPx, double dyPx) {
        // Blocks per mouse pixel. Example: dist 40 gives 0.088.
        double k = dist * 0.0022;                        // pan speed grows with zoom distance
        double yr = Math.toRadians(yaw);
        double fx = -Math.sin(yr), fz = Math.cos(yr);    // screen-up   in map XZ (toward the top of the view)
        double rx = -Math.cos(yr), rz = -Math.sin(yr);   // screen-right in map XZ
        // Subtracting makes the ground follow the cursor. The dy term flips sign because screen Y
        // grows downward.
        tx -= rx * dxPx * k - fx * dyPx * k;             // grab the world: content follows the mouse
        tz -= rz * dxPx * k - fz * dyPx * k;
        apply();
    }

    /** Rotate / tilt the orbit. */
    public static void rotate(double dx, double dy) {
        yaw += (float) (dx * 0.3);
        // Pitch is clamped to 20..88 degrees, so the view never goes flat or exactly vertical. Yaw
        // is left unbounded.
        pitch = class_3532.method_15363(pitch + (float) (dy * 0.2), 20f, 88f);
        apply();
    }

    private static void apply() {
        double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
        // The camera sits behind the target, opposite the forward vector used for panning: cam =
        // target − (fx, fz) · cos(pitch) · dist.
        camX = tx + Math.sin(yr) * Math.cos(pr) * dist;
        // Example: pitch 55, dist 40 puts the camera about 33.8 blocks above the ground point,
        // plus 1.
        camY = ty + 1.0 + Math.sin(pr) * dist;    // anchored on the smoothed ground, not the player
        camZ = tz - Math.cos(yr) * Math.cos(pr) * dist;
        camYaw = yaw;
        camPitch = pitch;
    }

    private static void send() {
        lastSend = System.currentTimeMillis();
        // Only the position is sent. Yaw and pitch stay client-side.
        sendRaw(1, camX, camY, camZ);
    }

    private static void sendRaw(int mode, double x, double y, double z) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bo);
            o.writeByte(mode);
            // Mode 1 frames are 25 bytes (mode byte plus three doubles). Mode 0 frames are the
            // mode byte alone.
            if (mode == 1) { o.writeDouble(x); o.writeDouble(y); o.writeDouble(z); }
            ClientPlayNetworking.send(new CamPayload(bo.toByteArray()));
        } catch (IOException ignored) {
        }
    }
}
