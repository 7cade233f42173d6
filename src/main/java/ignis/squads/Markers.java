/*
 * Draws line markers in world space once per frame from the latest SquadState snapshot, plus an
 * optional white preview of a formation being placed. render pushes the matrix stack and shifts it
 * by minus the camera position, so every helper can pass plain world coordinates. ring and
 * formationLine break their shapes into straight segments. line writes each segment as a pair of
 * vertices whose normal is the segment direction. Nothing is drawn when there is no world, no
 * consumer buffer, or the snapshot is older than the fresh() window.
 */
package ignis.squads;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * World markers of my squads (drawn after translucent):
 *  * a vertical column at the location;
 *  * a ring scaled from the live count;
 *  * a formation line in the current yaw at the waypoint;
 *  * a thin line from the live position to the waypoint.
 * Color follows the stance; selection brightens.
 */
public final class Markers {
    private Markers() {}

    /** Preview of a planned formation:
     *  x, y, z, facing yaw, width. */
    public static volatile double[] preview;

    public static void render(WorldRenderContext ctx) {
        class_310 client = class_310.method_1551();
        // Both early exits come before the push at the matrix stack, so the stack stays balanced
        // when nothing is drawn.
        if (client.field_1687 == null || !SquadState.fresh()) return;
        class_4597 consumers = ctx.consumers();
        if (consumers == null) return;
        class_4588 vc = consumers.getBuffer(class_1921.method_23594());
        class_4587 matrices = ctx.matrixStack();
        class_243 cam = ctx.camera().method_19326();
        matrices.method_22903();
        // With the camera subtracted here, all later coordinates are absolute world positions; the
        // pop at the end undoes it.
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f pos = matrices.method_23760().method_23761();

        for (SquadState.Squad s : SquadState.squads) {
            boolean selected = SquadState.isSel(s.id);
            float[] col = color(s.stance, selected);

            // The ring grows with the square root of the live count: 16 units gives 4 × 0.9 + 2 =
            // 5.6 blocks, and an empty squad still gets 2.0.
            double radius = Math.sqrt(s.count) * 0.9 + 2.0;
            ring(vc, matrices, pos, s.x, s.y + 0.15, s.z, radius, col);
            line(vc, matrices, pos, s.x, s.y, s.z, s.x, s.y + 6.0, s.z, col);

            // Only horizontal distance counts. A squad at (0, 0) with its waypoint at (2, 2) is
            // 2.83 away, so it gets no formation line and no connector until the gap exceeds 3.
            double dist = Math.hypot(s.ax - s.x, s.az - s.z);
            if (dist > 3.0) {
                formationLine(vc, matrices, pos, s.ax, s.ay + 0.15, s.az,
                        s.yaw, Math.max(2.0, s.width * 1.4), col);
                line(vc, matrices, pos, s.x, s.y + 0.2, s.z, s.ax, s.ay + 0.2, s.az,
                        new float[]{col[0], col[1], col[2], 0.45f});
            }
        }

        /* Planned formation while a player picks a position. */
        double[] pv = preview;
        // The volatile field is read once into pv, so all five values (x, y, z, yaw, width) come
        // from the same array even if another thread replaces it.
        if (pv != null) {
            formationLine(vc, matrices, pos,
                    pv[0], pv[1] + 0.2, pv[2], pv[3], pv[4],
                    new float[]{1f, 1f, 1f, 1f});
        }
        matrices.method_22909();
    }

    /**
     * Any stance other than DEFEND or PEACE falls to red. Selection only changes alpha, 1.0
     * against 0.55.
     */
    public static float[] color(String stance, boolean selected) {
        float a = selected ? 1.0f : 0.55f;
        return switch (stance) {
            case "DEFEND" -> new float[]{0.35f, 0.70f, 1.00f, a};  // blue
            case "PEACE" -> new float[]{0.90f, 0.90f, 0.90f, a};   // white
            default -> new float[]{1.00f, 0.30f, 0.25f, a};        // red
        };
    }

    private static void ring(class_4588 vc, class_4587 m, Matrix4f p,
                             double cx, double cy, double cz, double r, float[] c) {
        // 40 segments of 9° each; each segment starts where the previous one ended, so the circle
        // closes.
        int seg = 40;
        for (int i = 0; i < seg; i++) {
            double a0 = Math.PI * 2 * i / seg;
            double a1 = Math.PI * 2 * (i + 1) / seg;
            line(vc, m, p, cx + Math.cos(a0) * r, cy, cz + Math.sin(a0) * r,
                    cx + Math.cos(a1) * r, cy, cz + Math.sin(a1) * r, c);
        }
    }

    private static void formationLine(class_4588 vc, class_4587 m, Matrix4f p,
                                      double x, double y, double z, double yawDeg,
                                      double width, float[] c) {
        /* Minecraft: yaw 0 = forward +Z; right vector = -X at yaw 0. */
        double yr = Math.toRadians(yawDeg);
        // Yaw is in degrees. At yaw 0, forward is (0, +1) and right is (−1, 0); at yaw 90, forward
        // is (−1, 0) and right is (0, −1).
        double fx = -Math.sin(yr), fz = Math.cos(yr);
        double rx = -Math.cos(yr), rz = -Math.sin(yr);
        // The bar is centred on the point and runs along the right vector, half the width to each
        // side.
        double half = width / 2.0;
        line(vc, m, p, x - rx * half, y, z - rz * half,
                x + rx * half, y, z + rz * half, c);
        /* Forward tick of the line shows the facing direction. */
        double tx = x + fx * 3.0, tz = z + fz * 3.0;
        line(vc, m, p, x, y, z, tx, y, tz, c);
        // The two arrowhead strokes go from the tip 0.9 back along forward and 0.7 to either side.
        line(vc, m, p, tx, y, tz, tx - fx * 0.9 + rx * 0.7, y, tz - fz * 0.9 + rz * 0.7, c);
        line(vc, m, p, tx, y, tz, tx - fx * 0.9 - rx * 0.7, y, tz - fz * 0.9 - rz * 0.7, c);
    }

    private static void line(class_4588 vc, class_4587 m, Matrix4f p,
                             double x1, double y1, double z1, double x2, double y2, double z2,
                             float[] c) {
        // The normalised segment direction serves as the normal for both vertices.
        float nx = (float) (x2 - x1), ny = (float) (y2 - y1), nz = (float) (z2 - z1);
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A near-zero length has no direction to normalise, so such segments are dropped instead
        // of dividing by zero.
        if (len < 0.0001f) return;
        nx /= len;
        ny /= len;
        nz /= len;
        vc.method_22918(p, (float) x1, (float) y1, (float) z1)
                .method_22915(c[0], c[1], c[2], c[3])
                .method_60831(m.method_23760(), nx, ny, nz);
        vc.method_22918(p, (float) x2, (float) y2, (float) z2)
                .method_22915(c[0], c[1], c[2], c[3])
                .method_60831(m.method_23760(), nx, ny, nz);
    }
}
