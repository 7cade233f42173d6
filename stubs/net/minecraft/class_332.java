package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft's DrawContext: paints the GUI into a BufferedImage, through the current
 * matrix and scissor, at a whole-number GUI scale. An item is a blank placeholder square.
 */
public class class_332 {
    private static final int ASCENT = 7;

    private final BufferedImage image;
    private final int scale;
    private final Graphics2D graphics;
    private final class_4587 matrices = new class_4587();
    private final Deque<Shape> scissors = new ArrayDeque<>();

    public class_332(BufferedImage image, int scale) {
        this.image = image;
        this.scale = scale;
        this.graphics = image.createGraphics();
        graphics.setFont(class_327.FONT);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** getScaledWindowWidth */
    public int method_51421() {
        return image.getWidth() / scale;
    }

    /** getScaledWindowHeight */
    public int method_51443() {
        return image.getHeight() / scale;
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    private AffineTransform transform() {
        Matrix4f m = matrices.method_23760().method_23761();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        // Only the flat part of the matrix (x/y scale, shear and translation) is used, so z and
        // rotations out of the screen plane change nothing here, unlike Minecraft, which draws
        // through the full matrix.
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return t;
    }

    private Graphics2D pen(int argb) {
        graphics.setTransform(AffineTransform.getScaleInstance(scale, scale));
        graphics.setClip(scissors.peek());
        graphics.setTransform(transform());
        graphics.setColor(new Color(argb, true));
        return graphics;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        pen(argb).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawBorder */
    public void method_49601(int x, int y, int width, int height, int argb) {
        method_25294(x, y, x + width, y + 1, argb);
        method_25294(x, y + height - 1, x + width, y + height, argb);
        method_25294(x, y + 1, x + 1, y + height - 1, argb);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    /** drawTextWithShadow: the x where the text ends. */
    public int method_25303(class_327 renderer, String text, int x, int y, int argb) {
        pen(argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2).drawString(text, x + 1, y + 1 + ASCENT);
        pen(argb).drawString(text, x, y + ASCENT);
        return x + renderer.method_1727(text) + 1;
    }

    /** drawCenteredTextWithShadow */
    public void method_25300(class_327 renderer, String text, int centerX, int y, int argb) {
        method_25303(renderer, text, centerX - renderer.method_1727(text) / 2, y, argb);
    }

    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) {
        // Every stack, even an empty one, draws the same grey bordered square in this stub,
        // whereas Minecraft renders the item's model and draws nothing for an empty stack.
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF8B8B8B);
        method_49601(x, y, 16, 16, 0xFF373737);
    }

    /** drawTooltip: beside the cursor, kept on the screen. */
    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        String line = text.getString();
        int width = renderer.method_1727(line);
        int left = Math.max(4, Math.min(x + 12, method_51421() - width - 4));
        int top = Math.max(4, y - 12);
        method_25294(left - 3, top - 3, left + width + 3, top + 11, 0xF0100010);
        method_49601(left - 3, top - 3, width + 6, 14, 0xFF28007F);
        method_25303(renderer, line, left, top, 0xFFFFFFFF);
    }

    /** enableScissor: drawing is kept inside the rectangle (and any scissor already set). */
    public void method_44379(int x1, int y1, int x2, int y2) {
        AffineTransform gui = AffineTransform.getScaleInstance(1.0 / scale, 1.0 / scale);
        gui.concatenate(transform());
        Rectangle2D area = gui.createTransformedShape(new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1)).getBounds2D();
        Shape outer = scissors.peek();
        scissors.push(outer == null ? area : area.createIntersection(outer.getBounds2D()));
    }

    /** disableScissor */
    public void method_44380() {
        scissors.pop();
    }
}
