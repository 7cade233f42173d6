/*
 * Drives the squad screen through the example host in GUI coordinates. Mouse presses, drags and
 * keys produce chat commands (the "> " lines) or cam packets, and frames are rendered to a PNG at
 * twice the GUI scale to check colours. Selection lives in `SquadState.sel` and carries across
 * calls, so several tests build it with ctrl-clicks first. Positions on the ground come from
 * `Host.at`, which projects world points through the current view.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SquadScreenTest {
    /**
     * These are the list rows of squads 3 and 7, in GUI pixels.
     */
    private static final String SELECT_3 = "press 40 50 0";
    private static final String SELECT_7 = "press 40 88 0";
    /**
     * Key 341 is GLFW's left control, followed here by "press" or "release".
     */
    private static final String CTRL = "key 341 ";

    @TempDir
    Path dir;

    private BufferedImage frame(Main host) throws Exception {
        String file = dir.resolve("frame.png").toString();
        host.act("frame " + file + " 0 0");
        return ImageIO.read(new File(file));
    }

    /** Whether any pixel of the GUI rectangle has that colour. */
    private static boolean painted(BufferedImage image, int rgb, int x1, int y1, int x2, int y2) {
        // The image has two pixels per GUI pixel, so the rectangle is doubled. Its right and
        // bottom edges are exclusive.
        for (int x = 2 * x1; x < 2 * x2; x++) {
            for (int y = 2 * y1; y < 2 * y2; y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Control is held for the second press, so squad 7 is added to squad 3 instead of replacing
     * it.
     */
    private static void selectBoth(Main host) throws Exception {
        host.act(SELECT_3);
        host.act(CTRL + "press");
        host.act(SELECT_7);
        host.act(CTRL + "release");
    }

    private static boolean flightHint(BufferedImage image) {
        // The red hint appears in this band near the bottom of the screen.
        return painted(image, 0xE05555, 100, 180, 380, 190);
    }

    @Test
    void openingFliesWhenTheServerTakesTheCameraAndHintsWhenNot() throws Exception {
        // Without the cam channel the screen opens with no god view and shows the red hint.
        Main host = Host.opened(false);
        assertFalse(TopCam.active);
        assertTrue(flightHint(frame(host)));
        assertEquals(List.of("screen closed"), host.act("key 256 press"));

        // Once the server registers the cam channel, reopening sends cam 01 before the screen
        // opens, and the hint disappears.
        host.act("channels votivesquads:cam");
        List<String> out = host.act("recv votivesquads:state {\"open\":1}");
        assertTrue(out.get(0).startsWith("> votivesquads:cam 01"), out.toString());
        assertEquals("screen SquadScreen opened", out.get(1));
        assertTrue(TopCam.active);
        assertFalse(flightHint(frame(host)));
    }

    @Test
    void tilesShowWhatIsActiveAndWhatNeedsASquadAndStaleDataIsFlagged() throws Exception {
        Main host = Host.opened(true);
        BufferedImage image = frame(host);
        // Each pixel here is a GUI coordinate doubled. Amber marks an active tile.
        assertEquals(0xE8B04A, image.getRGB(2 * 195, 2 * 6) & 0xFFFFFF); // @fly: flying
        assertNotEquals(0xE8B04A, image.getRGB(2 * 257, 2 * 6) & 0xFFFFFF); // stance: no squad selected
        // Only the blue channel is compared, and a dimmed tile has less of it.
        int enabled = image.getRGB(2 * 197, 2 * 30) & 0xFF;
        assertTrue((image.getRGB(2 * 228, 2 * 30) & 0xFF) < enabled); // @formation dimmed
        // Fresh data draws no red warning in the list area.
        assertFalse(painted(image, 0xE05555, 8, 8, 140, 30));

        host.act(SELECT_3);
        // Pushing the update time 5000 ms into the past makes the data stale.
        SquadState.updatedAt -= 5000;
        image = frame(host);
        // Squad 3's stance is DEFEND in the snapshot, so once it is selected the stance tile
        // lights up.
        assertEquals(0xE8B04A, image.getRGB(2 * 257, 2 * 6) & 0xFFFFFF); // squad 3 defends
        assertEquals(enabled, image.getRGB(2 * 228, 2 * 30) & 0xFF);
        assertTrue(painted(image, 0xE05555, 8, 20, 140, 30)); // no data from the server
    }

    @Test
    void squadsAreSelectedInTheListOnLabelsAndOnTheGround() throws Exception {
        Main host = Host.opened(true);
        assertEquals(List.of("> squad select 3"), host.act(SELECT_3));
        host.act(CTRL + "press");
        assertEquals(List.of("> squad select 7"), host.act(SELECT_7));
        assertEquals(Set.of(3, 7), SquadState.sel);
        // A ctrl-click on an already selected squad takes it back out of the selection.
        host.act(SELECT_7);
        host.act(CTRL + "release");
        assertEquals(Set.of(3), SquadState.sel);

        // A plain click on squad 7's label, which floats above the squad's y of 64, selects it
        // alone.
        assertEquals(List.of("> squad select 7"), host.act("press " + Host.at(7, 71, 4) + " 0"));
        String empty = Host.at(0, 64, 14);
        // A button 1 click on empty ground sends select 0 and empties the selection. A button 1
        // click near squad 3 picks that squad.
        host.act("press " + empty + " 1");
        assertEquals(List.of("> squad select 0"), host.act("release " + empty + " 1"));
        assertEquals(Set.of(), SquadState.sel);
        String nearSquad3 = Host.at(-5, 64, 7);
        host.act("press " + nearSquad3 + " 1");
        assertEquals(List.of("> squad select 3"), host.act("release " + nearSquad3 + " 1"));
    }

    @Test
    void tilesFlyCycleTheFormationAndSendTheirCommandPerSquad() throws Exception {
        Main host = Host.opened(true);
        // With nothing selected, the formation tile sends nothing.
        assertEquals(List.of(), host.act("press 228 10 0"));
        host.act(SELECT_3);
        // Squad 3 is "line", so the tile cycles it to column.
        assertEquals(List.of("> squad formation column 3"), host.act("press 228 10 0"));
        selectBoth(host);
        assertEquals(List.of("> squad stance DEFEND 3", "> squad stance DEFEND 7"), host.act("press 259 10 0"));
        // Squad 3 is still "line" here, because no new snapshot has arrived, so it goes to column
        // again. Squad 7 is "loose" and goes to line.
        assertEquals(List.of("> squad formation column 3", "> squad formation line 7"), host.act("press 228 10 0"));

        // The fly tile switches the god view off with cam 00, and a second press switches it back
        // on with cam 01.
        assertEquals(List.of("> votivesquads:cam 00"), host.act("press 197 10 0"));
        assertFalse(TopCam.active);
        assertTrue(host.act("press 197 10 0").get(0).startsWith("> votivesquads:cam 01"));
    }

    @Test
    void aDragOrdersTheSelectedSquadsKeepingTheirOffsets() throws Exception {
        Main host = Host.opened(true);
        host.act(SELECT_3);
        String point = Host.at(0, 64, 8);
        host.act("press " + point + " 0");
        List<String> click = host.act("release " + point + " 0");
        assertEquals(1, click.size());
        // Tokens 4 to 6 are the target x, y and z, and index 6 is the z of about 8.
        String[] single = click.get(0).split(" ");
        assertEquals(List.of(">", "squad", "goto", "3"), List.of(single).subList(0, 4));
        assertEquals(8, single.length); // no width for a click
        assertEquals(8, Double.parseDouble(single[6]), 0.5);

        // This press, drag and release runs along x.
        selectBoth(host);
        host.act("press 200 150 0");
        host.act("drag 260 150 0 60 0");
        assertNotNull(Markers.preview);
        List<String> out = host.act("release 260 150 0");
        assertNull(Markers.preview);
        String[] a = out.get(0).split(" ");
        String[] b = out.get(1).split(" ");
        assertEquals("3", a[3]);
        assertEquals("7", b[3]);
        // The offsets come from the squads' current positions, not their waypoints. x differs by
        // -6 - 7 = -13 and z by 6 - 4 = 2.
        assertEquals(-13, Double.parseDouble(a[4]) - Double.parseDouble(b[4]), 0.02);
        assertEquals(2, Double.parseDouble(a[6]) - Double.parseDouble(b[6]), 0.02);
        assertEquals(0, Double.parseDouble(a[7]), 1.0); // the line runs along x: facing +z
        // Token 8 is the same for both squads.
        assertEquals(a[8], b[8]);
    }

    @Test
    void anArmedTemplateDeploysOnTheGroundAndARightClickDisarmsIt() throws Exception {
        Main host = Host.opened(true);
        // A left click on the army's folder opens it, and the click below that arms its template.
        host.act("press 400 65 0"); // the army's folder opens
        host.act("press 400 100 0"); // its template is armed
        String point = Host.at(0, 64, 8);
        host.act("press " + point + " 0");
        // A left click on the ground with a template armed sends callat with the template's key.
        String[] callat = host.act("release " + point + " 0").get(0).split(" ");
        assertEquals(List.of(">", "squad", "callat", "pikemen"), List.of(callat).subList(0, 4));
        assertEquals(8, Double.parseDouble(callat[6]), 0.5);
        assertEquals("0.0", callat[7]); // the player's facing

        host.act("press 400 100 0");
        // A button 1 click on the ground disarms the template, so the left click that follows
        // orders nothing.
        host.act("press " + point + " 1");
        host.act("release " + point + " 1");
        host.act("press " + point + " 0");
        assertEquals(List.of(), host.act("release " + point + " 0"));
    }

    @Test
    void deleteClearsEachSelectedSquad() throws Exception {
        Main host = Host.opened(true);
        selectBoth(host);
        // Key 261 is GLFW's Delete. It sends one clear command per selected squad and then empties
        // the selection.
        assertEquals(List.of("> squad clear 3", "> squad clear 7"), host.act("key 261 press"));
        assertEquals(Set.of(), SquadState.sel);
    }
}
