/*
 * Tracks presses per key index so that only a fresh press counts. A press counts again after that
 * key's release or after `reset`, and only indexes 0 and 1 count.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WebEscapeKeysTest {

    @Test
    void aPressCountsAgainOnlyAfterItsReleaseOrAReset() {
        WebEscapeKeys keys = new WebEscapeKeys();
        assertTrue(keys.update(0, GLFW.GLFW_PRESS));
        assertFalse(keys.update(0, GLFW.GLFW_RELEASE));
        assertTrue(keys.update(0, GLFW.GLFW_PRESS));
        // Index 1 is tracked apart from index 0.
        assertTrue(keys.update(1, GLFW.GLFW_PRESS));
        keys.reset();
        assertTrue(keys.update(1, GLFW.GLFW_PRESS));
        // Indexes 2 and -1 never count.
        assertFalse(keys.update(2, GLFW.GLFW_PRESS));
        assertFalse(keys.update(-1, GLFW.GLFW_PRESS));
    }
}
