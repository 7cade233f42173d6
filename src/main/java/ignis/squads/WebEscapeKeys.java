package ignis.squads;

import org.lwjgl.glfw.GLFW;

final class WebEscapeKeys {
    private final boolean[] down = new boolean[2];

    /** @return true only for a new press; key auto-repeat cannot manufacture progress. */
    boolean update(int key, int action) {
        // Index 0 is A and 1 is D. Other indices are ignored.
        if (key < 0 || key > 1) return false;
        if (action == GLFW.GLFW_RELEASE) {
            down[key] = false;
            return false;
        }
        if (action == GLFW.GLFW_PRESS && !down[key]) {
            down[key] = true;
            return true;
        }
        // Repeats, and presses of a key already down, return false.
        return false;
    }

    void reset() {
        down[0] = false;
        down[1] = false;
    }
}
