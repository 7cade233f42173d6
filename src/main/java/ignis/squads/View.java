package ignis.squads;

import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;

/**
 * Shared 3D view math: mouse → ground position and world point → screen spot.
 * Computed from the *rendered* camera, so it is correct in both free-look and
 * the top-down god view.
 */
public final class View {
    private View() {}

    private record Basis(class_243 pos, class_243 fwd, class_243 right, class_243 up, double tan, double aspect, int w, int h) {}

    private static Basis basis() {
        class_310 mc = class_310.method_1551();
        class_4184 cam = mc.field_1773.method_19418();
        double y = Math.toRadians(cam.method_19330()), p = Math.toRadians(cam.method_19329());
        // Pitch above 0 tilts forward downward (negative Y).
        class_243 fwd = new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
        class_243 right = new class_243(-Math.cos(y), 0, -Math.sin(y));
        // up = right × fwd, which is perpendicular to both.
        class_243 up = right.method_1036(fwd);
        int w = mc.method_22683().method_4486(), h = mc.method_22683().method_4502();
        // Tangent of half the angle, which turns normalised screen offsets into view-space slopes.
        double tan = Math.tan(Math.toRadians(mc.field_1690.method_41808().method_41753()) / 2.0);
        return new Basis(cam.method_19326(), fwd, right, up, tan, (double) w / h, w, h);
    }

    /** Ray-cast mouse (mx,my in 0..window width/height) to the ground. Null if it hits no block. */
    public static class_243 ground(double mx, double my) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return null;
        Basis b = basis();
        // Maps the mouse to −1..1 on both axes, with Y flipped because screen Y grows downward.
        // The window centre gives (0, 0), a ray straight along fwd.
        double nx = (mx / b.w) * 2.0 - 1.0, ny = 1.0 - (my / b.h) * 2.0;
        class_243 dir = b.fwd.method_1019(b.right.method_1021(nx * b.tan * b.aspect))
                .method_1019(b.up.method_1021(ny * b.tan)).method_1029();
        // The ray reaches 250 blocks. Ground farther away returns null.
        class_243 end = b.pos.method_1019(dir.method_1021(250.0));
        class_3965 hit = mc.field_1687.method_17742(new class_3959(b.pos, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, mc.field_1724));
        // Only block hits yield a point. A miss returns null.
        return hit.method_17783() != class_239.class_240.field_1332 ? null : hit.method_17784();
    }

    /** Project a world point to a screen spot. Returns {sx, sy, depth} or null if behind the camera. */
    public static double[] project(double wx, double wy, double wz) {
        Basis b = basis();
        class_243 v = new class_243(wx, wy, wz).method_1020(b.pos);
        double z = v.method_1026(b.fwd);
        // Points behind the camera or nearer than 0.2 along fwd are rejected, which also avoids
        // dividing by a near-zero depth.
        if (z < 0.2) return null;
        double x = v.method_1026(b.right) / (z * b.tan * b.aspect);
        double y = v.method_1026(b.up) / (z * b.tan);
        // Inverse of the mapping in ground(). Depth is the distance along fwd, not the
        // straight-line distance.
        return new double[]{(x + 1) / 2 * b.w, (1 - y) / 2 * b.h, z};
    }
}
