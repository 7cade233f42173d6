package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Minecraft's InputUtil: which keys are held down, as the stand-in Keyboard saw them. */
public final class class_3675 {
    static final Set<Integer> HELD = new HashSet<>();

    private class_3675() {
    }

    /** isKeyPressed */
    public static boolean method_15987(long window, int key) {
        return HELD.contains(key);
    }
}
