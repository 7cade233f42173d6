/*
 * Feeds `WebCaptureState` 10-byte states with a nanosecond clock. It checks which states are
 * accepted, the three ways a capture ends, how the shown percent eases down but jumps up, and that
 * after a version 2 state its session ignores version 1.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class WebCaptureStateTest {
    /**
     * One millisecond in nanoseconds.
     */
    private static final long MS = 1_000_000L;

    /**
     * The state is a version byte, a long session and a value byte, 10 bytes in all.
     */
    private static byte[] state(int version, long session, int value) {
        return ByteBuffer.allocate(10).put((byte) version).putLong(session).put((byte) value).array();
    }

    @Test
    void onlyWellFormedStatesOfAKnownVersionAreTaken() {
        WebCaptureState capture = new WebCaptureState();
        // Nine bytes are too short, and version 3 is unknown.
        assertFalse(capture.receive(new byte[9], 0));
        assertFalse(capture.receive(state(3, 1, 10), 0));
        assertFalse(capture.receive(state(1, 1, 7), 0)); // version 1 counts in steps of 5 %
        assertFalse(capture.receive(state(1, 1, 105), 0));
        // In half percents, 201 is over 100 %. A negative session is refused on the next line.
        assertFalse(capture.receive(state(2, 1, 201), 0));
        assertFalse(capture.receive(state(1, -1, 10), 0));
        // None of the refused states set a session.
        assertEquals(0, capture.session);

        assertTrue(capture.receive(state(2, 1, 25), 0)); // version 2 counts in half percents
        assertEquals(12.5, capture.percent);
    }

    @Test
    void theCaptureEndsOnCompletionOnSessionZeroAndAfterThreeAndAHalfSecondsWithoutNews() {
        WebCaptureState capture = new WebCaptureState();
        capture.receive(state(1, 5, 40), 0);
        // Without a new state, the capture is live until 3.5 s after the last one.
        assertTrue(capture.active(3500 * MS - 1));
        assertFalse(capture.active(3500 * MS));
        // A state of 100 % is accepted and ends the capture.
        assertTrue(capture.receive(state(1, 5, 100), MS));
        assertFalse(capture.active(2 * MS));
        capture.receive(state(2, 6, 50), 0);
        // Session 0 ends the capture even though a session was live.
        capture.receive(state(1, 0, 10), MS);
        assertFalse(capture.active(2 * MS));
    }

    @Test
    void aDropFallsOverATenthOfASecondWhileARiseAndAFirstStateShowAtOnce() {
        WebCaptureState capture = new WebCaptureState();
        capture.receive(state(1, 9, 60), 0);
        assertEquals(60, capture.displayedPercent(0));
        // A drop from 60 to 40 is eased in a straight line over 100 ms, so it shows 50 at 50 ms.
        capture.receive(state(1, 9, 40), 1000 * MS);
        assertEquals(60, capture.displayedPercent(1000 * MS));
        assertEquals(50, capture.displayedPercent(1050 * MS), 1e-9);
        assertEquals(40, capture.displayedPercent(1100 * MS));
        // A rise shows at once.
        capture.receive(state(1, 9, 80), 2000 * MS);
        assertEquals(80, capture.displayedPercent(2000 * MS));
    }

    @Test
    void afterAnExactStateTheSessionsVersionOneStatesAreIgnored() {
        WebCaptureState capture = new WebCaptureState();
        // With version 2, a value of 101 reads as 50.5 %.
        capture.receive(state(2, 4, 101), 0);
        // The version 1 state of the same session still reports true, but the percent stays at
        // 50.5.
        assertTrue(capture.receive(state(1, 4, 20), MS));
        assertEquals(50.5, capture.percent);
        // A new session starts afresh, so its version 1 value of 20 is taken.
        capture.receive(state(1, 5, 20), 2 * MS);
        assertEquals(20, capture.percent);
    }
}
