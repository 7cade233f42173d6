/*
 * Tracks which entity ids a server message marks as managed, with all times in nanoseconds. A
 * message is a version byte, an int count, then exactly that many ints. Version 1 replaces the
 * active set, and ids that drop out stay retired for 10 s. Version 2 only retires listed ids that
 * are not active. Every query first expires old entries, and the whole state resets 5 s after the
 * last version 1 message.
 */
package ignis.squads;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class ModelCloudState {
    /**
     * 10 s in nanoseconds.
     */
    private static final long EXPIRY = 10_000_000_000L;

    private Set<Integer> active = Set.of();
    private final Map<Integer, Long> retired = new HashMap<>();
    private long updated;
    private boolean received;

    boolean receive(byte[] bytes, long now) {
        if (bytes.length < 5) return false;
        ByteBuffer data = ByteBuffer.wrap(bytes);
        int version = data.get();
        if (version != 1 && version != 2) return false;
        int count = data.getInt();
        // The length must match exactly: count 3 needs 1 + 4 + 12 = 17 bytes. The 4096 cap keeps
        // count × 4 well inside int range.
        if (count < 0 || count > 4096 || data.remaining() != count * 4) return false;

        Set<Integer> next = new HashSet<>();
        while (data.hasRemaining()) next.add(data.getInt());

        // Version 2 leaves active, updated and received untouched, so it never postpones the 5 s
        // reset.
        if (version == 2) {
            expire(now);
            for (int id : next) {
                if (!active.contains(id)) retired.put(id, now + EXPIRY);
            }
            return true;
        }

        for (int id : active) {
            if (!next.contains(id)) retired.put(id, now + EXPIRY);
        }
        // Ids that come back in the active set stop being retired.
        next.forEach(retired::remove);
        active = Set.copyOf(next);
        updated = now;
        received = true;
        expire(now);
        return true;
    }

    private void expire(long now) {
        retired.values().removeIf(until -> until <= now);
        // Staleness applies only after a version 1 message has arrived, measured from that
        // message.
        if (received && now - updated >= 5_000_000_000L) reset();
    }

    boolean managed(int id, long now) {
        expire(now);
        return active.contains(id) || retired.containsKey(id);
    }

    Set<Integer> retired(long now) {
        expire(now);
        return Set.copyOf(retired.keySet());
    }

    void reset() {
        active = Set.of();
        retired.clear();
        updated = 0;
        received = false;
    }
}
