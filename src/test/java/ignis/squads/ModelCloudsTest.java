/*
 * Uses the mixin-loaded client to show that a managed model cloud stops ticking. An empty managed
 * set retires the cloud and removes it from the world. A cloud spawned again with a retired id is
 * removed on its next tick.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ModelCloudsTest {

    @Test
    void managedCloudsDoNotTickAndRetiredOnesLeaveTheWorld() throws Exception {
        Host.Mixed host = Host.mixed();
        host.act("cloud 12 0 64 5");
        host.act("cloud 13 2 64 5");
        assertEquals(List.of("cloud 12 ticked", "cloud 13 ticked"), host.act("tick 1"));
        // After this visuals frame, cloud 12 no longer ticks, while cloud 13 still does.
        assertEquals(List.of(), host.act("recvhex votivesquads:visuals 01000000010000000c"));
        assertEquals(List.of("cloud 13 ticked"), host.act("tick 2"));

        // An empty managed set retires cloud 12, and the cloud leaves the world at once.
        assertEquals(List.of("entity 12 left the world"), host.act("recvhex votivesquads:visuals 0100000000"));
        // Cloud 12 is still retired, so when it is spawned again it is removed on the next tick
        // and does not come back.
        host.act("cloud 12 0 64 5");
        assertEquals(List.of("entity 12 left the world", "cloud 13 ticked"), host.act("tick 1"));
        assertEquals(List.of("cloud 13 ticked"), host.act("tick 1"));
    }
}
