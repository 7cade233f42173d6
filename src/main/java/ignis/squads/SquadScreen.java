/*
 * Renders a squad command interface over the running game and turns mouse and keyboard input into
 * squad chat commands sent through cmd. Each frame, method_25394 reads the static state in
 * SquadState (tiles, squads, selection, templates), steers TopCam from held keys and the screen
 * edges, and draws the top tile bar, the left squad list, the right template catalogue, projected
 * squad labels and the selected-squad header. The mouse handlers hit-test the same rectangles the
 * renderer draws, so layout numbers must change in both places together. A left drag records press
 * and cur ground points, order() turns them into a position, facing and width, and release sends
 * goto or callat. Right drags rotate the camera and middle drags pan it.
 */
package ignis.squads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import org.lwjgl.glfw.GLFW;

/**
 * Squad command screen. Top command bar, left squad panel, right template
 * catalogue, click-and-drag direction orders. All orders are sent as squad
 * chat commands.
 */
public final class SquadScreen extends class_437 {

    /**
     * Colors are packed ARGB ints with alpha in the top byte, so the 0xD0 panel fills are partly
     * see-through while the 0xFF edge and text colors are opaque.
     */
    private static final int PANEL = 0xD0161616;
    private static final int PANEL2 = 0xD0222222;
    private static final int EDGE = 0xFF3A3A3A;
    private static final int ACCENT = 0xFFE8B04A;
    private static final int TEXT = 0xFFE6E6E6;
    private static final int DIM = 0xFF9A9A9A;

    /**
     * FORMS and FORM_RU are parallel arrays, so index i names the same formation in both. tile()
     * cycles through FORMS in this order and wraps after the last entry, so a new formation needs
     * an entry in both arrays at the same index.
     */
    private static final String[] FORMS = {"line", "column", "square", "wedge", "loose"};
    private static final String[] FORM_RU = {"Линия", "Колонна", "Каре", "Клин", "Россыпь"};

    public SquadScreen() {
        super(class_2561.method_43470("Отряды"));
    }

    // The world keeps running while the screen is open.
    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // intentionally empty: no overlay, no blur, the game keeps rendering
    }

    /**
     * A failed automatic attempt is not retried when this hook runs again for the same instance,
     * because flyTried is already set.
     */
    @Override
    protected void method_25426() {
        // Flight is tried once; if it cannot be enabled a hint is shown.
        if (!TopCam.active && !flyTried) {
            flyTried = true;
            if (!TopCam.enable()) {
                // The stored time starts the five-second warning that the render method shows when
                // flyHint is within 5000 ms of now.
                flyHint = System.currentTimeMillis();
            }
        }
    }

    /**
     * This flag belongs to each instance, so a newly created SquadScreen tries flight once more.
     */
    private boolean flyTried;

    @Override
    public void method_25419() {
        // TopCam.disable is called both here and in method_25432, so the camera is switched off on
        // either exit path.
        TopCam.disable();
        super.method_25419();
    }

    @Override
    public void method_25432() {
        TopCam.disable();
        // Clearing the preview keeps a direction line from an unfinished drag from being left in
        // Markers after the screen goes away.
        Markers.preview = null;
    }

    /**
     * Sends the text as a chat command through field_3944 of the local player. When there is no
     * player or that field is null, the command is dropped without any feedback to the caller.
     */
    private static void cmd(String command) {
        var mc = class_310.method_1551();
        if (mc.field_1724 != null && mc.field_1724.field_3944 != null) {
            mc.field_1724.field_3944.method_45730(command);
        }
    }

    /**
     * Polls the live state of either Control key on the game window instead of event modifier
     * bits, so it can be used from mouse handlers that receive no modifiers.
     */
    private static boolean ctrl() {
        long w = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(w, GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(w, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /**
     * Passes selection to SquadState.select, with Control held meaning the additive mode. It then
     * mirrors the primary selection to the server, and sends no command when selected ends up at
     * zero or below.
     */
    private static void pick(int id) {
        SquadState.select(id, ctrl());
        if (SquadState.selected > 0) {
            cmd("squad select " + SquadState.selected);
        }
    }

    /**
     * Returns the squad whose footprint circle holds the cursor's ground point, using only x and
     * z. The radius grows with the square root of the squad size: 16 soldiers give 4 * 0.9 + 2 =
     * 5.6 blocks, so a point 5 blocks away hits. Where circles overlap, the nearest center wins.
     * The result is null when no circle contains the point or View.ground finds no point.
     */
    private static SquadState.Squad squadAt(double mouseX, double mouseY) {
        class_243 ground = View.ground(mouseX, mouseY);
        if (ground == null) {
            return null;
        }
        SquadState.Squad best = null;
        double bd = Double.MAX_VALUE;
        for (SquadState.Squad q : SquadState.squads) {
            double d = Math.hypot(ground.field_1352 - q.x, ground.field_1350 - q.z);
            double r = Math.sqrt(q.count) * 0.9 + 2.0;
            if (d <= r && d < bd) {
                bd = d;
                best = q;
            }
        }
        return best;
    }

    /**
     * Nanosecond time of the previous frame, zero until the first render. It turns camera speeds
     * into per-second rates.
     */
    private long lastFrame;
    private boolean rmbDown;
    private boolean mmbDown;
    /**
     * Sum of absolute right-drag deltas since the press. On release, a total under 4 counts as a
     * click rather than a camera rotation.
     */
    private double rmbMoved;
    /**
     * press and cur are the ground points where the current left drag began and where it is now.
     * press is non-null only while an order gesture is running, and it also suppresses edge
     * scrolling.
     */
    private class_243 press;
    private class_243 cur;
    private class_2561 tooltip;
    private int tooltipX;
    private int tooltipY;

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // The tooltip is rebuilt every frame: it is cleared here, set by the last hovered element
        // in draw order, and drawn on top at the end.
        tooltip = null;
        SquadState.pruneSel();
        boolean fresh = SquadState.fresh();

        // --- camera control (WASD/arrows, Q/E rotate, R/F zoom, edge scroll) --
        long nowN = System.nanoTime();
        // Frame time in seconds. The first frame assumes 0.016, and the value is capped at 0.1 so
        // a stall cannot make the camera jump; a 250 ms hitch moves it as if only 100 ms had
        // passed.
        double dt = lastFrame == 0L ? 0.016 : Math.min(0.1, (nowN - lastFrame) / 1e9);
        lastFrame = nowN;
        if (TopCam.active) {
            // Pan inputs: ex is negative for left and positive for right, and ey is positive for
            // screen-top (the same direction as W or Up).
            double ex = 0;
            double ey = 0;
            // Edge scroll only off-panels and while no drag is in progress.
            if (press == null && !rmbDown && !mmbDown && mx >= 0 && my >= 0
                    && mx <= this.field_22789 && my <= this.field_22790 && !overPanel(mx, my)) {
                // A cursor within EDGE_ZONE pixels of a border scrolls toward that border.
                if (mx < EDGE_ZONE) {
                    ex = -1;
                } else if (mx > this.field_22789 - EDGE_ZONE) {
                    ex = 1;
                }
                if (my < EDGE_ZONE) {
                    ey = 1;
                } else if (my > this.field_22790 - EDGE_ZONE) {
                    ey = -1;
                }
            }
            long win = class_310.method_1551().method_22683().method_4490();
            if (key(win, GLFW.GLFW_KEY_A) || key(win, GLFW.GLFW_KEY_LEFT)) {
                ex -= 1;
            }
            if (key(win, GLFW.GLFW_KEY_D) || key(win, GLFW.GLFW_KEY_RIGHT)) {
                ex += 1;
            }
            if (key(win, GLFW.GLFW_KEY_W) || key(win, GLFW.GLFW_KEY_UP)) {
                ey += 1;
            }
            if (key(win, GLFW.GLFW_KEY_S) || key(win, GLFW.GLFW_KEY_DOWN)) {
                ey -= 1;
            }
            // Edge scroll and keys add together, so two inputs in the same direction would give 2.
            // Clamping to [-1, 1] keeps the speed of a single input, and opposite inputs cancel to
            // 0.
            ex = Math.max(-1, Math.min(1, ex));
            ey = Math.max(-1, Math.min(1, ey));
            if (key(win, GLFW.GLFW_KEY_Q)) {
                // Rotation and zoom are scaled by dt. Holding Q for one second passes a total of
                // 120 to TopCam.rotate, and holding R passes 6 to TopCam.zoom, at any frame rate.
                TopCam.rotate(-dt * 120, 0);
            }
            if (key(win, GLFW.GLFW_KEY_E)) {
                TopCam.rotate(dt * 120, 0);
            }
            if (key(win, GLFW.GLFW_KEY_R)) {
                TopCam.zoom(dt * 6);
            }
            if (key(win, GLFW.GLFW_KEY_F)) {
                TopCam.zoom(-dt * 6);
            }
            // Either Shift key multiplies the pan speed factor by 2.5.
            boolean fast = key(win, GLFW.GLFW_KEY_LEFT_SHIFT)
                    || key(win, GLFW.GLFW_KEY_RIGHT_SHIFT);
            TopCam.update(dt, ex, ey, fast ? 2.5 : 1.0);
        }

        // flyHint starts at 0, so without a failed attempt this difference is far above 5000 and
        // the warning stays hidden.
        if (System.currentTimeMillis() - flyHint < 5000) {
            ctx.method_25300(this.field_22793,
                    "Полёт недоступен: сервер не отвечает на канал камеры",
                    this.field_22789 / 2, this.field_22790 - 90, 0xFFE05555);
        }
        // --- top command bar ------------------------------------------------
        List<SquadState.Tile> tiles = SquadState.tiles;
        // Bar width is n tiles of TILE plus a GAP between each pair, with no trailing gap. For
        // example, 5 tiles give 5 * 31 - 3 = 152 px. With no tiles, max keeps the width at 0
        // instead of -3.
        int total = Math.max(0, tiles.size() * (TILE + GAP) - GAP);
        // tileX0 is kept in a field because the click handler and overPanel hit-test against this
        // centered position from the last drawn frame.
        tileX0 = (this.field_22789 - total) / 2;
        ctx.method_25294(tileX0 - 6, tileY - 4, tileX0 + total + 6, tileY + TILE + 4, PANEL);
        SquadState.Squad sel = SquadState.selectedSquad();
        for (int i = 0; i < tiles.size(); i++) {
            SquadState.Tile t = tiles.get(i);
            int x = tileX0 + i * (TILE + GAP);
            boolean hover = in(mx, my, x, tileY, TILE, TILE);
            boolean active = isActive(t, sel);
            // A tile marked needsSquad is dimmed and loses its hover highlight when no squad is
            // selected. tile() separately ignores it while the selected group is empty.
            boolean enabled = sel != null || !t.needsSquad;
            int bg = hover && enabled ? 0xFF3B3B3B : PANEL2;
            ctx.method_25294(x, tileY, x + TILE, tileY + TILE, bg);
            ctx.method_49601(x, tileY, TILE, TILE, active ? ACCENT : EDGE);
            ctx.method_51427(icon(t), x + 6, tileY + 6);
            if (!enabled) {
                ctx.method_25294(x, tileY, x + TILE, tileY + TILE, 0x90000000);
            }
            if (hover) {
                // The formation tile's tooltip adds the selected squad's current formation label.
                tooltip = class_2561.method_43470(t.title
                        + (t.action.equals("@formation") && sel != null
                        ? ": " + formRu(sel.formation) : ""));
                tooltipX = mx;
                tooltipY = my;
            }
        }

        // --- close button + header ------------------------------------------
        int cx = this.field_22789 - 22;
        boolean hc = in(mx, my, cx, 6, 16, 16);
        ctx.method_25294(cx, 6, cx + 16, 22, hc ? 0xFF8A2A2A : PANEL);
        ctx.method_49601(cx, 6, 16, 16, EDGE);
        ctx.method_25300(this.field_22793, "x", cx + 8, 10, TEXT);

        // The soldier count turns red, and a second warning line appears, whenever
        // SquadState.fresh() is false.
        ctx.method_25303(this.field_22793,
                "Солдат: " + SquadState.total + "/" + SquadState.max, 8, 8,
                fresh ? TEXT : 0xFFE05555);
        if (!fresh) {
            ctx.method_25303(this.field_22793,
                    "Нет данных от сервера", 8, 20, 0xFFE05555);
        }

        // --- left panel: squads ---------------------------------------------
        int y = 36;
        for (SquadState.Squad s : SquadState.squads) {
            boolean isSel = SquadState.isSel(s.id);
            boolean hover = in(mx, my, 6, y, 138, 34);
            ctx.method_25294(6, y, 144, y + 34, hover ? 0xE0303030 : PANEL);
            ctx.method_49601(6, y, 138, 34, isSel ? ACCENT : EDGE);
            // A 3 px stripe on the row's left edge shows the stance color from Markers.color.
            ctx.method_25294(6, y, 9, y + 34, argb(Markers.color(s.stance, true)));
            ctx.method_51427(portrait(s), 12, y + 9);
            ctx.method_25303(this.field_22793,
                    trim("#" + s.id + " " + s.name, 104), 32, y + 6, TEXT);
            ctx.method_25303(this.field_22793,
                    s.count + " бойцов, " + stanceRu(s.stance), 32, y + 19, DIM);
            y += 38;
        }

        // --- far-right catalogue: quick-start templates ---------------------
        int rx = this.field_22789 - 150;
        ctx.method_25294(rx - 4, 32, this.field_22789 - 4, 50, PANEL);
        ctx.method_25303(this.field_22793, "Быстрый старт", rx, 36, ACCENT);
        ctx.method_44379(rx - 4, 52, this.field_22789 - 4, this.field_22790 - 8);
        for (Row r : rightRows()) {
            // Rows entirely outside the clipped band are skipped. Partly visible rows are drawn
            // and cut by the clip.
            if (r.y + r.h <= 52 || r.y >= this.field_22790 - 8) {
                continue;
            }
            // Hover also requires the cursor to be inside the band, so a row scrolled under the
            // header cannot light up through it.
            boolean hover = my >= 52 && my < this.field_22790 - 8
                    && in(mx, my, rx - 4, r.y, 146, r.h);
            // A row with no template is an army folder header. It shows +/- for its open state and
            // the number of templates in that army.
            if (r.tpl == null) {
                boolean open = openFolders.contains(r.army.key);
                ctx.method_25294(rx - 4, r.y, this.field_22789 - 4, r.y + r.h,
                        hover ? 0xE0303030 : PANEL);
                ctx.method_49601(rx - 4, r.y, 146, r.h,
                        open ? ACCENT : EDGE);
                ctx.method_51427(armyIcon(r.army.key), rx, r.y + 4);
                ctx.method_25303(this.field_22793,
                        trim(r.army.title, 96), rx + 20, r.y + 8, TEXT);
                ctx.method_25303(this.field_22793,
                        (open ? "-" : "+") + " " + countIn(r.army.key),
                        this.field_22789 - 28, r.y + 8, DIM);
                continue;
            }
            SquadState.Tpl t = r.tpl;
            // A template row keeps the accent border while it is the armed template waiting for a
            // ground click.
            boolean armed = t.key.equals(armedTemplate);
            ctx.method_25294(rx + 6, r.y, this.field_22789 - 4, r.y + r.h, hover ? 0xE0303030 : PANEL);
            ctx.method_49601(rx + 6, r.y, 136, r.h, armed ? ACCENT : EDGE);
            ctx.method_51427(typeIcon(t.type), rx + 10, r.y + 12);
            ctx.method_25303(this.field_22793, trim(t.title, 108), rx + 30, r.y + 4, TEXT);
            ctx.method_25303(this.field_22793, t.count + " бойцов", rx + 30, r.y + 15, DIM);
            drawUnitStats(ctx, t.stats, rx + 30, r.y + 26);
            if (hover) {
                // The note about archers is added for type archer. The range note is added only
                // when damageMin is finite and damage or health min and max differ.
                tooltip = class_2561.method_43470("Характеристики одного бойца. Урон до защиты цели."
                        + (t.type.equals("archer") ? " Базовый урон стрелы; попадание зависит от её скорости." : "")
                        + (Double.isFinite(t.stats.damageMin()) && (t.stats.damageMin() != t.stats.damageMax() || t.stats.healthMin() != t.stats.healthMax())
                        ? " Диапазон: разные роли или случайное оружие." : ""));
                tooltipX = mx;
                tooltipY = my;
            }
        }
        // Closes the clipping region opened before the catalogue loop, so later drawing is not
        // clipped.
        ctx.method_44380();

        // --- status line under the top bar ----------------------------------
        if (armedTemplate != null) {
            // This hint shows while a template is armed. A short right click clears armedTemplate
            // in the release handler.
            String h = "Укажите место на земле (ПКМ - отмена)";
            ctx.method_25300(this.field_22793, h,
                    this.field_22789 / 2, tileY + TILE + 10, ACCENT);
        }

        // --- always-visible squad labels over the scene (selectable) --------
        for (SquadState.Squad s : SquadState.squads) {
            // Labels are placed 7 blocks above each squad's position, and null from View.project
            // skips the label. The click handler repeats this exact geometry to hit-test labels,
            // so both must change together.
            double[] p = View.project(s.x, s.y + 7.0, s.z);
            if (p == null) {
                continue;
            }
            String line = "#" + s.id + " " + s.count;
            // Label width is the text width plus 5 px of padding on each side. The label is
            // centered on the projected x and is 13 px tall.
            int lw = this.field_22793.method_1727(line) + 10;
            int lx = (int) p[0] - lw / 2;
            int ly = (int) p[1] - 6;
            boolean isSel = SquadState.isSel(s.id);
            ctx.method_25294(lx, ly, lx + lw, ly + 13, isSel ? 0xE0403418 : PANEL);
            ctx.method_49601(lx, ly, lw, 13,
                    isSel ? ACCENT : argb(Markers.color(s.stance, true)));
            ctx.method_25303(this.field_22793, line, lx + 5, ly + 3, TEXT);
        }

        // --- selected header ------------------------------------------------
        if (sel != null) {
            // The header panel is 320x58, centered horizontally and 66 px above the bottom. Click
            // swallowing and overPanel use matching bounds.
            int pw = 320;
            int px = (this.field_22789 - pw) / 2;
            int py = this.field_22790 - 66;
            ctx.method_25294(px, py, px + pw, py + 58, PANEL);
            ctx.method_49601(px, py, pw, 58, EDGE);
            ctx.method_25294(px + 6, py + 6, px + 50, py + 50, PANEL2);
            ctx.method_49601(px + 6, py + 6, 44, 44, argb(Markers.color(sel.stance, true)));
            // The portrait is drawn under a pushed matrix, translated to the slot and scaled by
            // 1.7, so a 16 px item covers about 27 px of the 44 px box. Popping afterwards keeps
            // the scale from affecting later text.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(px + 14, py + 14, 0.0f);
            ctx.method_51448().method_22905(1.7f, 1.7f, 1.0f);
            ctx.method_51427(portrait(sel), 0, 0);
            ctx.method_51448().method_22909();

            ctx.method_25303(this.field_22793,
                    trim("#" + sel.id + " " + sel.name, 200) + (SquadState.sel.size() > 1
                            ? "  (выбрано отрядов: " + SquadState.sel.size() + ")" : ""),
                    px + 58, py + 7, ACCENT);
            ctx.method_25303(this.field_22793,
                    sel.count + " бойцов  |  " + stanceRu(sel.stance) + "  |  "
                            + formRu(sel.formation) + "  |  сила x" + trimNum(sel.power),
                    px + 58, py + 20, TEXT);
            ctx.method_25303(this.field_22793,
                    trim(composition(sel), 252), px + 58, py + 33, DIM);
        }

        // The tooltip is drawn after everything else so it sits above every panel.
        if (tooltip != null) {
            ctx.method_51438(this.field_22793, tooltip, tooltipX, tooltipY);
        }

        super.method_25394(ctx, mx, my, delta); // vanilla widgets (none now, keeps contract)
    }

    // --- input --------------------------------------------------------------

    private record Order(
            double cx, // direction line center = group target
            double cy,
            double cz,
            double yaw, // facing, degrees
            double widthBlocks,
            int width, // 2..40
            boolean dragged) {
    }

    /**
     * The press handler checks in priority order. Right and middle buttons only start camera
     * drags. For the left button, the close box, top tiles, squad list, catalogue, projected
     * labels and selected header each consume the click in turn, and only a click that passes all
     * of them starts an order gesture. Reordering these checks changes which element wins where
     * they overlap.
     */
    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button == 1) {
            rmbDown = true;
            // The movement counter is reset on each right press so the release can tell a click
            // from a rotation.
            rmbMoved = 0;
            return true;
        }
        if (button == 2) {
            mmbDown = true;
            return true;
        }
        if (button != 0) {
            // Buttons other than left, right and middle go to the base handler.
            return super.method_25402(mx, my, button);
        }
        if (in(mx, my, this.field_22789 - 22, 6, 16, 16)) {
            method_25419();
            return true;
        }
        List<SquadState.Tile> tl = SquadState.tiles;
        for (int i = 0; i < tl.size(); i++) {
            int x = tileX0 + i * (TILE + GAP);
            if (in(mx, my, x, tileY, TILE, TILE)) {
                tile(tl.get(i));
                return true;
            }
        }

        int y = 36;
        for (SquadState.Squad s : SquadState.squads) {
            if (in(mx, my, 6, y, 138, 34)) {
                pick(s.id);
                armedTemplate = null;
                return true;
            }
            y += 38;
        }

        int rx = this.field_22789 - 150;
        for (Row r : rightRows()) {
            // A click outside the catalogue's visible band is ignored for every row, matching the
            // clip used when drawing.
            if (my < 52 || my >= this.field_22790 - 8) {
                continue;
            }
            if (in(mx, my, rx - 4, r.y, 146, r.h)) {
                if (r.tpl == null) {
                    // remove reports whether the key was present. If it was not, the folder was
                    // closed and is opened instead.
                    if (!openFolders.remove(r.army.key)) {
                        openFolders.add(r.army.key);
                    }
                } else {
                    // Clicking the armed template again disarms it, and clicking another template
                    // arms that one.
                    armedTemplate = r.tpl.key.equals(armedTemplate) ? null : r.tpl.key;
                }
                return true;
            }
        }

        // squad label above a body: click to select that squad
        for (SquadState.Squad s : SquadState.squads) {
            double[] p = View.project(s.x, s.y + 7.0, s.z);
            if (p == null) {
                continue;
            }
            String line = "#" + s.id + " " + s.count;
            int lw = this.field_22793.method_1727(line) + 10;
            int lx = (int) p[0] - lw / 2;
            int ly = (int) p[1] - 6;
            if (in(mx, my, lx, ly, lw, 13)) {
                pick(s.id);
                armedTemplate = null;
                return true;
            }
        }

        // clicks on the selected header panel are swallowed
        if (SquadState.selectedSquad() != null
                && my > this.field_22790 - 70 && Math.abs(mx - this.field_22789 / 2.0) < 160) {
            return true;
        }

        // gesture start: click-and-drag direction or template order
        if (armedTemplate == null && SquadState.sel.isEmpty()) {
            return true;
        }
        class_243 ground = View.ground(mx, my);
        if (ground == null) {
            return true;
        }
        // press and cur start out equal, so an immediate release yields a short, undragged order
        // at this point.
        press = ground;
        cur = ground;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Delete sends a clear command for each selected squad, then empties the local selection.
        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            for (SquadState.Squad q : SquadState.selectedSquads()) {
                cmd("squad clear " + q.id);
            }
            SquadState.clearSel();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        // Wheel input over the catalogue band moves the list 20 px per step, with upward scrolling
        // lowering the offset. The following rightRows call clamps rightScroll to the content
        // height.
        if (mx >= this.field_22789 - 154 && mx < this.field_22789 - 4 && my >= 52 && my < this.field_22790 - 8) {
            rightScroll += (int) Math.round(-vertical * 20);
            rightRows(); // clamp
            return true;
        }
        if (TopCam.active) {
            // Outside the catalogue, the wheel zooms while TopCam is active.
            TopCam.zoom(vertical);
            return true;
        }
        return super.method_25401(mx, my, horizontal, vertical);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double deltaX, double deltaY) {
        if (button == 1 && rmbDown) {
            // Movement is counted even when the camera is off, so a long right drag still does not
            // count as a click on release.
            rmbMoved += Math.abs(deltaX) + Math.abs(deltaY);
            if (TopCam.active) {
                TopCam.rotate(deltaX, deltaY);
            }
            return true;
        }
        if (button == 2 && mmbDown) {
            if (TopCam.active) {
                TopCam.grabPan(deltaX, deltaY);
            }
            return true;
        }
        // A left drag updates cur and publishes the preview as [cx, cy, cz, yaw, widthBlocks]. A
        // drag under 2 blocks publishes yaw 0 and width 0.
        if (button == 0 && press != null) {
            class_243 ground = View.ground(mx, my);
            if (ground == null) {
                // When the cursor has no ground point, the last valid cur is kept.
                return true;
            }
            cur = ground;
            Order o = order();
            Markers.preview = new double[]{o.cx, o.cy, o.cz, o.yaw, o.widthBlocks};
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (button == 1 && rmbDown) {
            rmbDown = false;
            // A right release after less than 4 units of movement is a click. It cancels any armed
            // template and drag. Away from the UI strips, it then selects the squad under the
            // cursor, or clears the selection and sends select 0.
            if (rmbMoved < 4) {
                armedTemplate = null;
                press = null;
                Markers.preview = null;
                if (!uiAt(mx, my)) {
                    SquadState.Squad hit = squadAt(mx, my);
                    if (hit != null) {
                        pick(hit.id);
                    } else if (!SquadState.sel.isEmpty()) {
                        SquadState.clearSel();
                        cmd("squad select 0");
                    }
                }
            }
            return true;
        }
        if (button == 2) {
            mmbDown = false;
            return true;
        }
        if (button == 0 && press != null) {
            class_243 ground = View.ground(mx, my);
            // If the cursor has left the ground, the last dragged-to point stays in cur.
            if (ground != null) {
                cur = ground;
            }
            Order ord = order();
            // press is cleared before anything is sent, so the gesture always ends here.
            press = null;
            Markers.preview = null;
            if (armedTemplate != null) {
                // An undragged template order faces the player's current yaw, while a dragged one
                // uses the drawn direction and appends the width.
                float yaw = ord.dragged ? (float) ord.yaw : playerYaw();
                // Locale.ROOT keeps a dot as the decimal separator. For example, an undragged
                // callat of key t1 at (10, 64, -3.5) with yaw 90 sends "squad callat t1 10.00
                // 64.00 -3.50 90.0".
                cmd(String.format(Locale.ROOT, "squad callat %s %.2f %.2f %.2f %.1f%s",
                        armedTemplate, ord.cx, ord.cy, ord.cz, yaw,
                        ord.dragged ? " " + ord.width : ""));
                armedTemplate = null;
            } else {
                List<SquadState.Squad> group = SquadState.selectedSquads();
                if (group.isEmpty()) {
                    return true;
                }
                // Multi-order: each selected squad keeps its offset to the
                // group center and goes there with the drawn direction.
                // Single selection goes straight to the point.
                double gx = 0;
                double gz = 0;
                for (SquadState.Squad q : group) {
                    gx += q.x;
                    gz += q.z;
                }
                gx /= group.size();
                gz /= group.size();
                for (SquadState.Squad q : group) {
                    double ox = group.size() > 1 ? (q.x - gx) : 0;
                    double oz = group.size() > 1 ? (q.z - gz) : 0;
                    // Without a drag, each squad keeps its own current yaw.
                    float yaw = ord.dragged ? (float) ord.yaw : (float) q.yaw;
                    cmd(String.format(Locale.ROOT, "squad goto %d %.2f %.2f %.2f %.1f%s",
                            q.id, ord.cx + ox, ord.cy, ord.cz + oz, yaw,
                            ord.dragged ? " " + ord.width : ""));
                }
            }
            return true;
        }
        return super.method_25406(mx, my, button);
    }

    private float playerYaw() {
        var player = class_310.method_1551().field_1724;
        // Falls back to 0 when there is no local player.
        return player == null ? 0 : player.method_36454();
    }

    // --- gestures -----------------------------------------------------------

    /** Order from press to cursor; a drag shorter than 2 blocks is a plain click. */
    private Order order() {
        // Only horizontal distance counts, so a height difference alone does not make a drag.
        double dx = cur.field_1352 - press.field_1352;
        double dz = cur.field_1350 - press.field_1350;
        double len = Math.hypot(dx, dz);
        if (len < 2.0) {
            return new Order(press.field_1352, press.field_1351, press.field_1350, 0, 0, 0, false);
        }
        // Yaw is atan2 of the reversed drag vector, in degrees. Dragging from (0, 0) to (10, 10)
        // in x and z gives atan2(-10, -10) = -135.
        double yaw = Math.toDegrees(Math.atan2(-dz, -dx));
        // Width is one soldier per 1.4 blocks plus one, clamped to 2..40. A 14-block drag gives
        // round(10) + 1 = 11, a 2-block drag gives round(1.43) + 1 = 2, and 70 blocks would give
        // 51, which is clamped to 40.
        int w = (int) Math.max(2L, Math.min(40L, Math.round(len / 1.4) + 1L));
        // The order position is the midpoint of the drawn line, including its height.
        return new Order((press.field_1352 + cur.field_1352) / 2, (press.field_1351 + cur.field_1351) / 2,
                (press.field_1350 + cur.field_1350) / 2, yaw, len, w, true);
    }

    /**
     * Width in pixels of the border band that triggers edge scrolling.
     */
    private static final int EDGE_ZONE = 18;

    private static boolean key(long win, int code) {
        return class_3675.method_15987(win, code);
    }

    /** Cursor sits on a UI panel: edge scrolling is suppressed there. */
    private boolean overPanel(double mx, double my) {
        // These rectangles mirror the panels drawn in render. The catalogue rectangle ends 4 px
        // below the last row, so empty space under a short list still allows edge scrolling.
        // Calling rightRows here also re-clamps rightScroll.
        int tiles = SquadState.tiles.size();
        int tw = Math.max(0, tiles * (TILE + GAP) - GAP);
        // Height 36 covers the 4 px margin above, the 28 px tile and 4 px below.
        if (in(mx, my, tileX0 - 6, tileY - 4, tw + 12, 36)) {
            return true;
        }
        if (in(mx, my, 6, 36, 138, Math.max(0, SquadState.squads.size() * 38))) {
            return true;
        }
        List<Row> rows = rightRows();
        int bottom = rows.isEmpty() ? 52 : rows.get(rows.size() - 1).y + rows.get(rows.size() - 1).h + 4;
        if (in(mx, my, this.field_22789 - 154, 32, 150, bottom - 32)) {
            return true;
        }
        if (in(mx, my, this.field_22789 - 22, 6, 16, 16)) {
            return true;
        }
        return SquadState.selectedSquad() != null
                && in(mx, my, (this.field_22789 - 320) / 2, this.field_22790 - 66, 320, 58);
    }

    /** An RMB click on UI must not select or deselect squads. */
    private boolean uiAt(double mx, double my) {
        // Uses coarse strips rather than the exact panels. With tileY 6 and TILE 28, anything
        // above y = 40, left of x = 146, within 154 px of the right edge or in the bottom 70 px
        // counts as UI.
        return my < tileY + TILE + 6 || mx < 146 || mx > this.field_22789 - 154 || my > this.field_22790 - 70;
    }

    /**
     * A half-open box test: left and top edges are inside, right and bottom edges outside, so two
     * boxes sharing an edge do not both match a point on it.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Opaque argb from a 0..1 rgb triple (marker colors drive UI). */
    private static int argb(float[] rgb) {
        // Each component is expected in 0..1 and is truncated, so 1.0 gives 255 and 0.5 gives 127.
        return 0xFF000000
                | ((int) (rgb[0] * 255) << 16)
                | ((int) (rgb[1] * 255) << 8)
                | (int) (rgb[2] * 255);
    }

    /**
     * Text wider than w px is cut to w - 6 px and followed by "..."; narrower text is returned
     * unchanged.
     */
    private String trim(String s, int w) {
        return this.field_22793.method_1727(s) <= w
                ? s : this.field_22793.method_27523(s, w - 6) + "...";
    }

    // --- helpers ------------------------------------------------------------

    private static String trimNum(double d) {
        // Whole values print without decimals and others with one decimal, so 2.0 gives "2" and
        // 1.25 gives "1.3".
        return d == Math.rint(d) ? String.valueOf((int) d) : String.format(Locale.ROOT, "%.1f", d);
    }

    /**
     * Only DEFEND and PEACE have their own labels; any other stance string gets the default label.
     */
    static String stanceRu(String s) {
        return switch (s) {
            case "DEFEND" -> "отвечает";
            case "PEACE" -> "мир";
            default -> "атака";
        };
    }

    /**
     * A value that is not in FORMS is returned unchanged.
     */
    static String formRu(String f) {
        for (int i = 0; i < FORMS.length; i++) {
            if (FORMS[i].equals(f)) {
                return FORM_RU[i];
            }
        }
        return f;
    }

    private static String kindRu(String k) {
        return switch (k) {
            case "light" -> "Лёгкие";
            case "medium" -> "Средние";
            case "heavy" -> "Тяжёлые";
            case "archer" -> "Стрелки";
            case "cavalry" -> "Конница";
            default -> k;
        };
    }

    /**
     * Joins each kind label with its count, in the map's iteration order.
     */
    private static String composition(SquadState.Squad s) {
        List<String> parts = new ArrayList<>();
        s.kinds.forEach((k, v) -> parts.add(kindRu(k) + " " + v));
        return String.join("  |  ", parts);
    }

    /**
     * Looks the tile's icon id up in the item registry. A positive cmd value is attached to the
     * stack as a data component.
     */
    private static class_1799 icon(SquadState.Tile t) {
        class_1799 st = new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(t.icon)));
        if (t.cmd > 0) {
            st.method_57379(class_9334.field_49637, new class_9280(t.cmd));
        }
        return st;
    }

    /**
     * Matching is case-insensitive. Unknown types, including "mixed", use the default item.
     */
    private static class_1799 typeIcon(String type) {
        return new class_1799(switch (type.toLowerCase(Locale.ROOT)) {
            case "archer" -> class_1802.field_8102;
            case "light" -> class_1802.field_8528;
            case "medium" -> class_1802.field_8255;
            case "cavalry" -> class_1802.field_8175;
            case "heavy" -> class_1802.field_8475;
            default -> class_1802.field_8539;
        });
    }

    private static class_1799 portrait(SquadState.Squad s) {
        // Picks the kind with the highest count, keeping the first one seen on a tie. With count
        // 10, kinds light 4 and heavy 6 give heavy because 12 is not under 10. Kinds light 4,
        // heavy 3 and archer 3 give mixed because 8 is under 10. An empty map also gives mixed.
        String best = null;
        int bv = -1;
        for (Map.Entry<String, Integer> e : s.kinds.entrySet()) {
            if (e.getValue() > bv) {
                best = e.getKey();
                bv = e.getValue();
            }
        }
        // Mixed squads without a majority kind use the mixed icon.
        return typeIcon(s.kinds.size() > 1 && bv * 2 < s.count ? "mixed" : best == null ? "mixed" : best);
    }

    // Pixel masks for the stat icons, drawn as one fill per set pixel.
    private static final String[] DAMAGE_ICON = {
        "000000011", "000000111", "000001110", "010011100",
        "001111000", "000110000", "001111000", "011001000", "110000000"
    };
    private static final String[] HEALTH_ICON = {
        "011000110", "111101111", "111111111", "111111111",
        "011111110", "001111100", "000111000", "000010000"
    };

    /**
     * Scales the stat row to fit 108 px, with textWidth adding 32 px for icons and gaps. Strings
     * 50 and 46 px wide give 128, so the scale is about 0.84; totals up to 108 stay at 1. Offsets
     * after the push are in unscaled units, which places the health icon 20 px plus the damage
     * text width from the start.
     */
    private void drawUnitStats(class_332 ctx, UnitStats stats, int x, int y) {
        String damage = stats.damageText();
        String health = stats.healthText();
        int textWidth = 32 + this.field_22793.method_1727(damage) + this.field_22793.method_1727(health);
        float scale = Math.min(1f, 108f / textWidth);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0.0f);
        ctx.method_51448().method_22905(scale, scale, 1.0f);
        drawStatIcon(ctx, DAMAGE_ICON, 0, 0, 0xFFDADADA);
        ctx.method_25303(this.field_22793, damage, 11, 0, TEXT);
        int healthIconX = 20 + this.field_22793.method_1727(damage);
        drawStatIcon(ctx, HEALTH_ICON, healthIconX, 0, 0xFFE55353);
        ctx.method_25303(this.field_22793, health, healthIconX + 12, 0, TEXT);
        ctx.method_51448().method_22909();
    }

    /**
     * Draws one 1x1 fill for each '1' character; any other character leaves that pixel empty.
     */
    private static void drawStatIcon(class_332 ctx, String[] rows, int x, int y, int color) {
        for (int yy = 0; yy < rows.length; yy++) {
            for (int xx = 0; xx < rows[yy].length(); xx++) {
                if (rows[yy].charAt(xx) == '1') {
                    ctx.method_25294(x + xx, y + yy, x + xx + 1, y + yy + 1, color);
                }
            }
        }
    }

    /**
     * A catalogue row. A null tpl marks the folder header of army. y is the on-screen position
     * after scrolling and h is the row height.
     */
    private record Row(SquadState.Army army, SquadState.Tpl tpl, int y, int h) {
    }

    /**
     * This set is static, so open folders stay open for later instances of the screen.
     */
    private static final Set<String> openFolders = new HashSet<>();
    /**
     * Pixel offset of the catalogue list, kept in range by rightRows.
     */
    private int rightScroll;

    private static int countIn(String army) {
        int n = 0;
        for (SquadState.Tpl t : SquadState.templates) {
            if (t.army.equals(army)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Rebuilds the catalogue layout from SquadState on every call. Armies come in their listed
     * order, followed by a folder for each template army key not listed, titled with the key
     * itself. Headers take 24 px on a 27 px pitch from y = 54, and open folders add template rows
     * 40 px tall on a 43 px pitch. The call also clamps rightScroll, which the wheel handler
     * relies on.
     */
    private List<Row> rightRows() {
        List<SquadState.Army> list = new ArrayList<>(SquadState.armies);
        for (SquadState.Tpl t : SquadState.templates) {
            // New folders are appended to list, so a second template with the same unlisted key
            // finds it and no duplicate folder is made.
            boolean known = false;
            for (SquadState.Army a : list) {
                if (a.key.equals(t.army)) {
                    known = true;
                }
            }
            if (!known) {
                SquadState.Army a = new SquadState.Army();
                a.key = t.army;
                a.title = t.army;
                list.add(a);
            }
        }
        List<Row> rows = new ArrayList<>();
        int y = 54;
        for (SquadState.Army a : list) {
            rows.add(new Row(a, null, y, 24));
            y += 27;
            if (!openFolders.contains(a.key)) {
                continue;
            }
            for (SquadState.Tpl t : SquadState.templates) {
                if (t.army.equals(a.key)) {
                    rows.add(new Row(a, t, y, 40));
                    y += 43;
                }
            }
        }
        // bottom is the end of the last row before scrolling, and the offset may reach the amount
        // by which it passes height - 8. With height 240 and bottom 300, the limit is 68 px;
        // content that fits forces 0.
        int bottom = rows.isEmpty() ? 52 : rows.get(rows.size() - 1).y + rows.get(rows.size() - 1).h;
        rightScroll = Math.max(0, Math.min(rightScroll, Math.max(0, bottom - (this.field_22790 - 8))));
        // Rows are copied with shifted y because records cannot be changed in place. With no
        // offset, the unshifted list is returned.
        if (rightScroll > 0) {
            List<Row> shifted = new ArrayList<>();
            for (Row r : rows) {
                shifted.add(new Row(r.army, r.tpl, r.y - rightScroll, r.h));
            }
            return shifted;
        }
        return rows;
    }

    /**
     * Key of the template waiting for a ground click, or null. It is set by catalogue clicks and
     * cleared after a callat, a short right click or a squad pick.
     */
    private String armedTemplate;

    /**
     * Only three army keys have their own icons; any other key uses the default item.
     */
    private static class_1799 armyIcon(String key) {
        return new class_1799(switch (key) {
            case "human" -> class_1802.field_8743;
            case "undead" -> class_1802.field_8398;
            case "piglin" -> class_1802.field_41304;
            default -> class_1802.field_8539;
        });
    }

    private void tile(SquadState.Tile t) {
        List<SquadState.Squad> group = SquadState.selectedSquads();
        if (t.needsSquad && group.isEmpty()) {
            return;
        }
        switch (t.action) {
            case "@fly" -> {
                if (TopCam.active) {
                    TopCam.disable();
                } else if (!TopCam.enable()) {
                    flyHint = System.currentTimeMillis();
                }
            }
            case "@formation" -> {
                for (SquadState.Squad q : group) {
                    // An unknown formation leaves i at 0, so the squad moves to column. loose
                    // wraps back to line through the modulo.
                    int i = 0;
                    for (int k = 0; k < FORMS.length; k++) {
                        if (FORMS[k].equals(q.formation)) {
                            i = k;
                        }
                    }
                    cmd("squad formation " + FORMS[(i + 1) % FORMS.length] + " " + q.id);
                }
            }
            default -> {
                if (t.action.contains("{id}")) {
                    for (SquadState.Squad q : group) {
                        // An action "squad x {id}" with squads 3 and 7 selected sends "squad x 3",
                        // then "squad x 7".
                        cmd(t.action.replace("{id}", String.valueOf(q.id)).trim());
                    }
                } else {
                    cmd(t.action.trim());
                }
            }
        }
    }

    /**
     * Decides the tile highlight from the active string. An empty string gives no highlight, and
     * fly follows TopCam. The stance: and order: prefixes are compared case-insensitively against
     * the primary selected squad, so "stance:defend" lights when sel.stance is DEFEND.
     */
    private static boolean isActive(SquadState.Tile t, SquadState.Squad sel) {
        if (t.active.isEmpty()) {
            return false;
        }
        if (t.active.equals("fly")) {
            // Local camera state.
            return TopCam.active;
        }
        if (sel == null) {
            return false;
        }
        if (t.active.startsWith("stance:")) {
            return sel.stance.equalsIgnoreCase(t.active.substring(7));
        }
        if (t.active.startsWith("order:")) {
            return sel.order.equalsIgnoreCase(t.active.substring(6));
        }
        return false;
    }

    /**
     * Millisecond time of the last failed flight attempt; 0 means none yet.
     */
    private long flyHint;

    /**
     * Tile size and spacing in pixels, shared by render, the click handler and overPanel.
     */
    private static final int TILE = 28;
    private static final int GAP = 3;

    private int tileX0;
    /**
     * Top margin of the tile bar. The tile layout, the status hint position and uiAt derive from
     * it.
     */
    private int tileY = 6;
}
