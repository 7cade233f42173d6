/*
 * Tracks the server-reported capture progress of one web-escape session and turns drops in it into
 * a 100 ms linear glide for display. receive validates a 10-byte packet (version byte, session
 * long, progress byte) and records the target and the glide's start. displayedPercent interpolates
 * from that start, active reports staleness, and reset clears everything.
 */
package ignis.squads;

import java.nio.ByteBuffer;

final class WebCaptureState {
    static final long FALL_TRANSITION_NANOS = 100_000_000L;

    long session;
    long lastState;
    double percent;
    private double fallFrom;
    private long fallStarted;
    private boolean exactState;

    /**
     * Version 1 sends whole percent in steps of 5 (0..100), and version 2 sends half-percent units
     * (0..200), so a value of 75 means 37.5%. Reaching full, or a session of 0, ends the session.
     */
    boolean receive(byte[] data, long now) {
        if (data.length != 10) return false;
        ByteBuffer packet = ByteBuffer.wrap(data);
        int version = packet.get();
        if (version != 1 && version != 2) return false;
        long next = packet.getLong();
        int value = Byte.toUnsignedInt(packet.get());
        int full = version == 2 ? 200 : 100;
        if (next < 0 || value > full || version == 1 && value % 5 != 0) return false;
        boolean sessionOver = next == 0 || value == full;
        if (sessionOver) {
            reset();
            return true;
        }

        // Once a version-2 packet has marked this session exact, coarser version-1 updates for it
        // are ignored.
        if (next == session && exactState && version == 1) return true;
        double target = version == 2 ? value / 2.0 : value;
        if (next != session) {
            // The first observation of a session has no predecessor,
            // so it must not pretend that capture started at 0%.
            fallFrom = target;
            fallStarted = now;
            exactState = false;
        } else if (target != percent) {
            double shown = displayedPercent(now);
            // Rising targets show at once, while falling ones glide from the value currently
            // shown; for example, shown 60 with target 40 slides from 60 to 40 over 100 ms.
            fallFrom = target >= shown ? target : shown;
            fallStarted = now;
        }
        session = next;
        percent = target;
        lastState = now;
        if (version == 2) exactState = true;
        return true;
    }

    double displayedPercent(long now) {
        double fraction = Math.max(0, Math.min(1,
                (now - fallStarted) / (double) FALL_TRANSITION_NANOS));
        // After reset, fallStarted is 0, so the fraction is 1 and the result is simply percent.
        return Math.max(0, Math.min(100, fallFrom + (percent - fallFrom) * fraction));
    }

    String percentLabel() {
        // Half values use a comma, so 37.5 becomes "37,5%"; whole values print as integers.
        return (percent == (int) percent ? Integer.toString((int) percent)
                : Double.toString(percent).replace('.', ',')) + "%";
    }

    boolean active(long now) {
        // Stale after 3.5 s without a fresh state packet.
        return session != 0 && now - lastState < 3_500_000_000L;
    }

    void reset() {
        session = 0;
        percent = 0;
        lastState = 0;
        fallFrom = 0;
        fallStarted = 0;
        exactState = false;
    }
}
