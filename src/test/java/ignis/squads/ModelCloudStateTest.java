/*
 * Feeds `ModelCloudState` hand-built frames with an explicit nanosecond clock. Version 1 replaces
 * the managed set of cloud ids and retires ids that drop out of it for 10 seconds. Version 2
 * retires ids that are not managed. Any frame that fails validation is refused, and a managed set
 * that gets no news for 5 seconds is forgotten.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ModelCloudStateTest {
    /**
     * One second in nanoseconds, the unit of every time argument here.
     */
    private static final long S = 1_000_000_000L;

    /**
     * The frame is a version byte, an int count and that many int ids, so 5 + 4 × n bytes.
     */
    private static byte[] ids(int version, int... ids) {
        ByteBuffer data = ByteBuffer.allocate(5 + 4 * ids.length).put((byte) version).putInt(ids.length);
        for (int id : ids) data.putInt(id);
        return data.array();
    }

    @Test
    void malformedFramesAreRefused() {
        ModelCloudState clouds = new ModelCloudState();
        // The 4 bytes here are shorter than the 5-byte header.
        assertFalse(clouds.receive(new byte[4], 0));
        // Version 3 is unknown.
        assertFalse(clouds.receive(ids(3, 1), 0));
        // This frame claims 2 ids but holds only 1.
        assertFalse(clouds.receive(ByteBuffer.allocate(9).put((byte) 1).putInt(2).putInt(1).array(), 0));
        // A negative count is refused, and so is 4097 on the next line.
        assertFalse(clouds.receive(ByteBuffer.allocate(5).put((byte) 1).putInt(-1).array(), 0));
        assertFalse(clouds.receive(ByteBuffer.allocate(5).put((byte) 1).putInt(4097).array(), 0));
        // Refused frames leave nothing managed.
        assertFalse(clouds.managed(1, 0));
    }

    @Test
    void versionOneReplacesTheManagedSetAndRetiresWhatLeftItForTenSeconds() {
        ModelCloudState clouds = new ModelCloudState();
        clouds.receive(ids(1, 1, 2), 0);
        assertEquals(Set.of(), clouds.retired(0));
        // Id 1 leaves the set at 1 s, so it is retired from then on yet still reported as managed.
        clouds.receive(ids(1, 2, 3), S);
        assertEquals(Set.of(1), clouds.retired(S));
        assertTrue(clouds.managed(1, S) && clouds.managed(3, S));
        // These resends at 5 s and 9 s keep the managed set alive past the 5-second limit. The
        // retirement started at 1 s, so it ends at exactly 11 s.
        clouds.receive(ids(1, 2, 3), 5 * S);
        clouds.receive(ids(1, 2, 3), 9 * S);
        assertEquals(Set.of(1), clouds.retired(11 * S - 1));
        assertEquals(Set.of(), clouds.retired(11 * S));
        clouds.receive(ids(1, 2, 4), 12 * S);
        clouds.receive(ids(1, 2, 3, 4), 13 * S); // back before it expired: no longer retired
        assertEquals(Set.of(), clouds.retired(13 * S));
    }

    @Test
    void versionTwoRetiresOnlyCloudsThatAreNotManaged() {
        ModelCloudState clouds = new ModelCloudState();
        clouds.receive(ids(1, 1), 0);
        // Id 1 is managed, so only 9 is retired.
        assertTrue(clouds.receive(ids(2, 1, 9), S));
        assertEquals(Set.of(9), clouds.retired(S));
    }

    @Test
    void aManagedSetWithoutNewsForFiveSecondsIsForgotten() {
        ModelCloudState clouds = new ModelCloudState();
        clouds.receive(ids(1, 2), 0);
        // Both frames arrive at time 0, so both ids are gone at exactly 5 s.
        clouds.receive(ids(2, 7), 0);
        assertTrue(clouds.managed(2, 5 * S - 1));
        assertFalse(clouds.managed(2, 5 * S));
        assertFalse(clouds.managed(7, 5 * S));
    }
}
