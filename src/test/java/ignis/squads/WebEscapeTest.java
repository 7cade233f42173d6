package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class WebEscapeTest {
    private static final String CAUGHT = "recvhex votivesquads:web 01000000000000002a1e"; // v1, session 42, 30 %

    @Test
    void aLiveCaptureHoldsThePlayerDrawsItsFrameAndSendsFreshPresses(@TempDir Path dir) throws Exception {
        Main host = Host.start();
        host.act("channels votivesquads:web");
        host.act(CAUGHT);
        host.player.method_18800(0.3, -0.5, 0);
        host.player.field_6017 = 2;
        host.act("tick 1");
        assertEquals(0, host.player.method_18798().method_1026(host.player.method_18798()));
        assertEquals(0, host.player.field_6017);

        // The frame's top edge: 216 wide, centred, 55 + 66 above the bottom of 480x270 (x2 in the image).
        host.act("frame " + dir.resolve("web.png") + " 0 0");
        assertEquals(0x100E0B, ImageIO.read(new File(dir.resolve("web.png").toString())).getRGB(284, 298) & 0xFFFFFF);

        long window = host.client.method_22683().method_4490();
        assertTrue(WebEscapeHud.key(window, GLFW.GLFW_KEY_A, GLFW.GLFW_PRESS));
        assertTrue(WebEscapeHud.key(window, GLFW.GLFW_KEY_A, GLFW.GLFW_REPEAT));
        assertTrue(WebEscapeHud.key(window, GLFW.GLFW_KEY_A, GLFW.GLFW_PRESS));
        assertFalse(WebEscapeHud.key(window, GLFW.GLFW_KEY_A, GLFW.GLFW_RELEASE));
        assertTrue(WebEscapeHud.key(window, GLFW.GLFW_KEY_D, GLFW.GLFW_PRESS));
        assertFalse(WebEscapeHud.key(window, GLFW.GLFW_KEY_W, GLFW.GLFW_PRESS));
        assertFalse(WebEscapeHud.key(window + 1, GLFW.GLFW_KEY_A, GLFW.GLFW_PRESS));
        assertEquals(List.of("votivesquads:web 01000000000000002a00", "votivesquads:web 01000000000000002a01"),
                host.connection.sent);

        host.client.method_1507(new SquadScreen());
        assertFalse(WebEscapeHud.key(window, GLFW.GLFW_KEY_A, GLFW.GLFW_PRESS));
        assertEquals(2, host.connection.sent.size());

        host.player.health = 0;
        host.act("tick 1");
        assertFalse(WebEscapeHud.active());
    }
}
