/*
 * Counts the world lines drawn per frame. There are markers for each squad, plus a formation
 * preview line set when `Markers.preview` is set, and nothing at all once the snapshot is older
 * than the freshness limit.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarkersTest {

    @Test
    void freshSquadsAndAPlannedFormationGetMarkersAndAStaleSnapshotNone(@TempDir Path dir) throws Exception {
        Main host = Host.start();
        host.act("player 0 80 -12 0 50");
        host.act("recv votivesquads:state " + Host.SNAPSHOT);
        String file = dir.resolve("frame.png").toString();
        // A ring of 40 and a column each; squad 7's far waypoint adds its formation line (4) and the line to it.
        assertEquals(List.of("frame " + file + ": 87 world lines drawn"), host.act("frame " + file + " 0 0"));
        // Setting a preview adds 4 lines, taking 87 to 91.
        Markers.preview = new double[]{0, 64, 10, 0, 6};
        assertEquals(List.of("frame " + file + ": 91 world lines drawn"), host.act("frame " + file + " 0 0"));
        // Moving `updatedAt` 5000 ms into the past makes the snapshot stale, and stale data draws
        // no markers, not even the preview.
        SquadState.updatedAt -= 5000;
        assertEquals(List.of("frame " + file + ": 0 world lines drawn"), host.act("frame " + file + " 0 0"));
    }
}
