package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's Keyboard: takes the window's GLFW key events. A held key is what
 * InputUtil reports; presses and repeats go to the open screen.
 */
public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    /** onKey */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        if (action == GLFW.GLFW_RELEASE) {
            class_3675.HELD.remove(key);
            return;
        }
        class_3675.HELD.add(key);
        if (client.field_1755 != null) {
            client.field_1755.method_25404(key, scancode, modifiers);
        }
    }
}
