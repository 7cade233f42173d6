package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's Screen: its size, its lifecycle, and input handlers with no widgets. */
public abstract class class_437 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height) */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    /** init */
    protected void method_25426() {
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** renderBackground: darkens the world behind. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0x80101010);
    }

    /** render */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
    }

    /** close */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** removed */
    public void method_25432() {
    }

    /** mouseClicked */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // No click reaches a child element here, unlike Minecraft's Screen, which passes clicks on
        // to its children.
        return false;
    }

    /** mouseReleased */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    /** mouseScrolled */
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    /** keyPressed: Escape closes the screen. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes in this stub; Minecraft first asks shouldCloseOnEsc and also moves
        // focus on Tab and the arrow keys.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }
}
