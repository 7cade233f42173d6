package net.minecraft;

/** Stand-in for Minecraft's RenderLayer: only the lines layer. */
public class class_1921 {
    private static final class_1921 LINES = new class_1921();

    private class_1921() {
    }

    /** getLines */
    public static class_1921 method_23594() {
        return LINES;
    }
}
