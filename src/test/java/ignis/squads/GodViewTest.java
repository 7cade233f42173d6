/*
 * Drives the top camera through the example host. Key presses only move the pose while a frame is
 * drawn, and wheel and mouse-drag input changes it directly. The game camera is rendered from the
 * top camera's pose inside the mixin loader, and `TopCam.update` sends the pose on the cam channel
 * no more than once per 150 ms. `Host.opened(true)` registers that channel first, so the god view
 * starts with the screen.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GodViewTest {

    @Test
    void keysWheelAndDragsMoveTheCameraAndClosingEndsTheGodView(@TempDir Path dir) throws Exception {
        Main host = Host.opened(true);
        String frame = "frame " + dir.resolve("frame.png") + " 240 135";
        // Each held key is pressed, one frame is drawn and the key is released, because movement
        // is applied per drawn frame and not per key event.
        double z = TopCam.camZ;
        host.act("key 87 press"); // W
        host.act(frame);
        host.act("key 87 release");
        assertTrue(TopCam.camZ > z);
        float yaw = TopCam.camYaw;
        host.act("key 69 press"); // E
        host.act(frame);
        host.act("key 69 release");
        assertTrue(TopCam.camYaw > yaw);
        double y = TopCam.camY;
        // A wheel step forward lowers the camera, which zooms in.
        host.act("scroll 240 135 1");
        assertTrue(TopCam.camY < y);
        y = TopCam.camY;
        host.act("scroll 240 135 0"); // a sideways scroll does not zoom
        assertEquals(y, TopCam.camY);
        host.act("key 82 press"); // R held for one frame of at most 0.1 s: less than one wheel step (0.88)
        host.act(frame);
        host.act("key 82 release");
        assertTrue((TopCam.camY - 65) / (y - 65) > 0.92); // the height over ground + 1 goes with the distance
        double x = TopCam.camX;
        // A drag with button 2 pans the camera sideways.
        host.act("press 240 135 2");
        host.act("drag 250 135 2 10 0");
        host.act("release 250 135 2");
        assertNotEquals(x, TopCam.camX);

        yaw = TopCam.camYaw;
        // A drag with button 1 turns the camera instead. 20 GUI pixels give 6 degrees of yaw,
        // which is 0.3 degrees per pixel.
        host.act("press 240 135 1");
        host.act("drag 260 135 1 20 0");
        assertEquals(List.of(), host.act("release 260 135 1")); // a turn, not a selection
        assertEquals(yaw + 6, TopCam.camYaw, 1e-3);

        // Escape (key 256) first tells the server the god view is off with cam 00, and only then
        // closes the screen.
        assertEquals(List.of("> votivesquads:cam 00", "screen closed"), host.act("key 256 press"));
        assertFalse(TopCam.active);
    }

    @Test
    void theGameCameraSeesTheWorldFromTheGodViewsPose(@TempDir Path dir) throws Exception {
        // This needs the mixin-loaded client, because the camera pose only reaches the game
        // renderer through the mixins.
        Host.Mixed host = Host.mixed();
        host.act("player 0 64 0 0 0");
        host.act("frame " + dir.resolve("eyes.png") + " 0 0");
        host.act("channels votivesquads:cam");
        host.act("recv votivesquads:state " + Host.SNAPSHOT);
        host.act("recv votivesquads:state {\"open\":1}");
        host.act("frame " + dir.resolve("god.png") + " 0 0");
        // Seen from the player at height 64 looking level, the corner pixel is sky. After the
        // snapshot and the open, the same pixel must differ, which shows the view came from the
        // god view's pose.
        int sky = 0x78A7FF;
        assertEquals(sky, ImageIO.read(new File(dir.resolve("eyes.png").toString())).getRGB(0, 0) & 0xFFFFFF);
        assertNotEquals(sky, ImageIO.read(new File(dir.resolve("god.png").toString())).getRGB(0, 0) & 0xFFFFFF);
    }

    @Test
    void thePoseGoesToTheServerAtMostOnceIn150Milliseconds() throws Exception {
        Main host = Host.opened(true);
        host.act("recv votivesquads:state {\"open\":1}"); // the god view starts again and sends its pose
        // The sent count is taken after the open, which has already sent a pose, so the next calls
        // fall inside the 150 ms window.
        int before = host.connection.sent.size();
        TopCam.update(0.016, 1, 0, 1);
        TopCam.update(0.016, 1, 0, 1);
        assertEquals(before, host.connection.sent.size());
        // Sleeping 160 ms lets the window pass, so the next update must send.
        Thread.sleep(160);
        TopCam.update(0.016, 1, 0, 1);
        String[] last = host.connection.sent.get(host.connection.sent.size() - 1).split(" ");
        assertEquals("votivesquads:cam", last[0]);
        // The pose is read as one flag byte followed by big-endian x, y and z doubles. The flag is
        // 1 here, as in the cam 01 sent on opening.
        ByteBuffer pose = ByteBuffer.wrap(HexFormat.of().parseHex(last[1]));
        assertEquals(1, pose.get());
        assertEquals(TopCam.camX, pose.getDouble());
        assertEquals(TopCam.camY, pose.getDouble());
        assertEquals(TopCam.camZ, pose.getDouble());
    }
}
