package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class ModelCloudsTest {

    @Test
    void managedCloudsAreSuppressedAndRetiredOnesLeaveTheWorld() throws Exception {
        Main host = Host.start();
        host.act("cloud 12 0 64 5");
        host.act("cloud 13 2 64 5");
        assertEquals(List.of(), host.act("recvhex votivesquads:visuals 01000000010000000c"));
        assertTrue(ModelClouds.suppress(12));
        assertFalse(ModelClouds.suppress(13));

        assertEquals(List.of("entity 12 left the world"), host.act("recvhex votivesquads:visuals 0100000000"));
        assertTrue(ModelClouds.suppress(12));
        host.act("cloud 12 0 64 5");
        assertEquals(List.of("entity 12 left the world"), host.act("tick 1"));
        assertEquals(List.of(), host.act("tick 1"));
    }
}
