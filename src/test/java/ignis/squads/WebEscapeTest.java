/*
 * Shows a live web capture seen from the client. On each tick it zeroes the two player values set
 * in the test, it draws its frame, and it ends when the player's health is 0. In the mixin client,
 * fresh presses of A (65) and D (68) are sent back on the web channel, but not while the squad
 * screen is open.
 */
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

class WebEscapeTest {
    private static final String CAUGHT = "recvhex votivesquads:web 01000000000000002a1e"; // v1, session 42, 30 %

    @Test
    void aLiveCaptureHoldsThePlayerAndDrawsItsFrame(@TempDir Path dir) throws Exception {
        Main host = Host.start();
        host.act("channels votivesquads:web");
        host.act(CAUGHT);
        // After one tick of a live capture, both values set here read back as zero.
        host.player.method_18800(0.3, -0.5, 0);
        host.player.field_6017 = 2;
        host.act("tick 1");
        assertEquals(0, host.player.method_18798().method_1026(host.player.method_18798()));
        assertEquals(0, host.player.field_6017);

        // The frame's top edge: 216 wide, centred, 55 + 66 above the bottom of 480x270 (x2 in the image).
        host.act("frame " + dir.resolve("web.png") + " 0 0");
        // The pixel coordinates are the GUI point doubled, as the comment above says.
        assertEquals(0x100E0B, ImageIO.read(new File(dir.resolve("web.png").toString())).getRGB(284, 298) & 0xFFFFFF);

        // At zero health the capture's HUD is gone after the next tick.
        host.player.health = 0;
        host.act("tick 1");
        assertFalse(WebEscapeHud.active());
    }

    @Test
    void freshPressesOfAAndDGoToTheServerThroughTheKeyboardHook() throws Exception {
        // The keyboard hook is a mixin, so this needs the mixin-loaded client.
        Host.Mixed host = Host.mixed();
        host.act("channels votivesquads:web");
        host.act("recvhex votivesquads:web 02000000000000000750"); // v2, session 7, 40 %
        assertEquals(List.of("> votivesquads:web 01000000000000000700"), host.act("key 65 press"));
        // A repeat, or a second press before any release, sends nothing, and W is not forwarded at
        // all.
        assertEquals(List.of(), host.act("key 65 repeat"));
        assertEquals(List.of(), host.act("key 65 press"));
        assertEquals(List.of(), host.act("key 65 release"));
        assertEquals(List.of(), host.act("key 87 press")); // W
        // D is sent with a last byte of 01, where A was sent with 00.
        assertEquals(List.of("> votivesquads:web 01000000000000000701"), host.act("key 68 press"));

        host.act("recv votivesquads:state {\"open\":1}");
        // While the squad screen is open it takes the keys, so A is no longer forwarded.
        assertEquals(List.of(), host.act("key 65 press")); // the open screen has the keys
    }
}
