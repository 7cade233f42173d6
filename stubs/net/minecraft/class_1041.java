package net.minecraft;

/** Stand-in for Minecraft's Window: its GLFW handle and its size in GUI (scaled) pixels. */
public class class_1041 {
    private final long handle;
    /**
     * Fixed; Minecraft's changes on resize.
     */
    private final int scaledWidth;
    private final int scaledHeight;

    public class_1041(long handle, int scaledWidth, int scaledHeight) {
        this.handle = handle;
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /** getHandle */
    public long method_4490() {
        return handle;
    }

    /** getScaledWidth */
    public int method_4486() {
        return scaledWidth;
    }

    /** getScaledHeight */
    public int method_4502() {
        return scaledHeight;
    }
}
