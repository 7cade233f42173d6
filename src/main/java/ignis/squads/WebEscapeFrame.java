/*
 * Draws the web-escape panel through a caller-supplied rectangle filler. It paints a drop shadow,
 * a layered outline, bevel lines, a cobweb in each corner, a spider hanging off each side, and a
 * progress bar with quarter marks. Every shape, diagonal lines included, comes down to
 * Painter.fill calls whose end corner is exclusive, so WebEscapeHud can pass its own fill method.
 */
package ignis.squads;

final class WebEscapeFrame {
    /**
     * Panel height in pixels; the HUD uses it to place the frame above its bottom margin.
     */
    static final int HEIGHT = 66;
    static final int BAR_LEFT = 18;
    /**
     * The bar sits at this offset inside the frame, and BAR_RESERVE is subtracted from the panel
     * width to get the bar width, so a 216-wide panel gets a 150-wide bar.
     */
    static final int BAR_TOP = 26;
    static final int BAR_HEIGHT = 9;
    static final int BAR_RESERVE = 66;

    /**
     * Colors are ARGB, so a leading 0xFF is fully opaque.
     */
    static final int TITLE = 0xFFF2E6C9;
    static final int TEXT = 0xFFD6C9AC;

    private static final int OUTLINE = 0xFF100E0B;
    private static final int GOLD = 0xFF9E8153;
    private static final int LIGHT = 0xFFD3BD85;
    /**
     * The silk colors have partial alpha so the webs blend over the panel shades.
     */
    private static final int SILK = 0xBBD4CEB9;
    private static final int SILK_DIM = 0x998B8778;

    private WebEscapeFrame() {}

    static void draw(Painter p, int x, int y, int width, double percent) {
        int h = HEIGHT;
        // The shadow is offset one pixel right and a few pixels down, and it is drawn first so the
        // frame covers most of it.
        p.fill(x + 1, y + 4, x + width + 2, y + h + 3, 0x66000000);

        // Three overlapping outline rectangles, inset 4, 0 and 2 pixels at the ends, give the
        // outline stepped corners instead of square ones.
        p.fill(x + 4, y, x + width - 4, y + h, OUTLINE);
        p.fill(x, y + 4, x + width, y + h - 4, OUTLINE);
        p.fill(x + 2, y + 2, x + width - 2, y + h - 2, OUTLINE);

        p.fill(x + 3, y + 4, x + width - 3, y + h - 4, 0xF01B1813);
        p.fill(x + 5, y + 6, x + width - 5, y + 23, 0xF0221E17);
        p.fill(x + 5, y + 23, x + width - 5, y + h - 6, 0xF0141310);

        line(p, x + 4, y + 1, x + width - 5, y + 1, LIGHT);
        line(p, x + 1, y + 4, x + 1, y + h - 5, GOLD);
        line(p, x + width - 2, y + 4, x + width - 2, y + h - 5, 0xFF6F5839);
        line(p, x + 4, y + h - 2, x + width - 5, y + h - 2, 0xFF6F5839);
        line(p, x + 5, y + 3, x + width - 6, y + 3, 0xFF57452D);
        line(p, x + 3, y + 5, x + 3, y + h - 6, 0xFF57452D);
        line(p, x + width - 4, y + 5, x + width - 4, y + h - 6, 0xFFB19A69);
        line(p, x + 5, y + h - 4, x + width - 6, y + h - 4, 0xFFB19A69);
        line(p, x + 22, y + 22, x + width - 23, y + 22, 0x775F5139);

        web(p, x + 4, y + 4, 1, 1);
        web(p, x + width - 5, y + 4, -1, 1);
        web(p, x + 4, y + h - 5, 1, -1);
        web(p, x + width - 5, y + h - 5, -1, -1);

        hangingSpider(p, x, y, -1);
        hangingSpider(p, x + width - 1, y, 1);

        int bx = x + BAR_LEFT, by = y + BAR_TOP;
        int bw = width - BAR_RESERVE;
        p.fill(bx - 1, by - 1, bx + bw + 1, by + BAR_HEIGHT + 1, 0xFF0A0907);
        p.fill(bx, by, bx + bw, by + BAR_HEIGHT, 0xFF746144);
        p.fill(bx + 1, by + 1, bx + bw - 1, by + BAR_HEIGHT - 1, 0xFF29271F);
        // The fill spans the inner width bw-4, scaled by the clamped percent and truncated; with
        // bw 150 at 50% it is 73 pixels.
        int filled = (int) ((bw - 4) * Math.max(0, Math.min(100, percent)) / 100);
        if (filled > 0) {
            p.fill(bx + 2, by + 2, bx + 2 + filled, by + BAR_HEIGHT - 2, 0xFFB8B49D);
            p.fill(bx + 2, by + 2, bx + 2 + filled, by + 3, 0xFFECE5C9);
            p.fill(bx + 2, by + BAR_HEIGHT - 3, bx + 2 + filled, by + BAR_HEIGHT - 2, 0xFF817E6C);
        }
        // Three faint marks divide the inner width at 25, 50 and 75 percent.
        for (int i = 1; i < 4; i++) {
            int mark = bx + 2 + (bw - 4) * i / 4;
            p.fill(mark, by + 2, mark + 1, by + BAR_HEIGHT - 2, 0x33201F19);
        }
    }

    /**
     * Draws a quarter web anchored at a corner, where sx and sy (+1 or -1) mirror it to open into
     * the panel. It has five rays from straight down to straight across, and three arcs of radius
     * 5, 10 and 15, each approximated by four segments.
     */
    private static void web(Painter p, int x, int y, int sx, int sy) {
        int[][] rays = {{0, 15}, {6, 14}, {11, 11}, {14, 6}, {15, 0}};
        for (int[] ray : rays) line(p, x, y, x + sx * ray[0], y + sy * ray[1], SILK_DIM);
        for (int radius : new int[]{5, 10, 15}) {
            int[][] arc = {
                    {0, radius}, {radius * 2 / 5, radius * 9 / 10},
                    {radius * 7 / 10, radius * 7 / 10}, {radius * 9 / 10, radius * 2 / 5},
                    {radius, 0}
            };
            for (int i = 1; i < arc.length; i++) {
                line(p, x + sx * arc[i - 1][0], y + sy * arc[i - 1][1],
                        x + sx * arc[i][0], y + sy * arc[i][1], SILK);
            }
        }
    }

    /**
     * A direction of -1 hangs the spider 10 pixels outside the left edge and +1 outside the right
     * edge. A horizontal thread at y+10 leads to a vertical one that ends just above the body,
     * which is centred at y+34.
     */
    private static void hangingSpider(Painter p, int edge, int y, int direction) {
        int cx = edge + direction * 10, cy = y + 34;
        line(p, edge, y + 10, cx, y + 10, SILK_DIM);
        line(p, cx, y + 10, cx, cy - 6, SILK);

        // Each of the four legs per side runs from a root on the body through a knee to a foot,
        // mirrored by side.
        int[] roots = {-3, -1, 1, 3}, knees = {-7, -3, 3, 7}, feet = {-9, -4, 4, 9};
        for (int side : new int[]{-1, 1}) {
            for (int i = 0; i < 4; i++) {
                line(p, cx + side * 2, cy + roots[i], cx + side * 6, cy + knees[i], 0xFFB2A58A);
                line(p, cx + side * 6, cy + knees[i], cx + side * 9, cy + feet[i], 0xFF8A806D);
            }
        }

        // Two crossed light rectangles round off the body, a smaller dark pair fills its centre,
        // and the block above with two dark pixels forms the head.
        p.fill(cx - 2, cy - 4, cx + 3, cy + 4, 0xFFB2A58A);
        p.fill(cx - 3, cy - 2, cx + 4, cy + 2, 0xFFB2A58A);
        p.fill(cx - 1, cy - 3, cx + 2, cy + 3, 0xFF292823);
        p.fill(cx - 2, cy - 1, cx + 3, cy + 1, 0xFF292823);
        p.fill(cx - 1, cy - 6, cx + 2, cy - 4, 0xFFB2A58A);
        p.fill(cx - 1, cy - 5, cx + 0, cy - 4, 0xFF38372E);
        p.fill(cx + 1, cy - 5, cx + 2, cy - 4, 0xFF38372E);
    }

    /**
     * Horizontal and vertical lines become a single rectangle; other lines are plotted pixel by
     * pixel with integer Bresenham steps, including both endpoints.
     */
    private static void line(Painter p, int x0, int y0, int x1, int y1, int color) {
        if (y0 == y1) {
            p.fill(Math.min(x0, x1), y0, Math.max(x0, x1) + 1, y0 + 1, color);
            return;
        }
        if (x0 == x1) {
            p.fill(x0, Math.min(y0, y1), x0 + 1, Math.max(y0, y1) + 1, color);
            return;
        }

        int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
        int error = dx + dy;
        while (true) {
            p.fill(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) return;
            int doubled = 2 * error;
            // error combines dx and the negative dy, so a step can advance x, y, or both for a
            // diagonal move.
            if (doubled >= dy) {
                error += dy;
                x0 += sx;
            }
            if (doubled <= dx) {
                error += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Fills the rectangle from (x1,y1) inclusive to (x2,y2) exclusive with an ARGB color.
     */
    @FunctionalInterface
    interface Painter {
        void fill(int x1, int y1, int x2, int y2, int color);
    }
}
