/*
 * Puts the client into several server-driven states at once (a web capture, a managed model cloud,
 * a formation preview, and the top camera with fresh squad data), then checks that one disconnect
 * clears each of them.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class DisconnectTest {

    @Test
    void disconnectDropsTheWebHudTheCloudsTheSquadsAndTheGodView() throws Exception {
        Main host = Host.opened(true);
        host.act("recvhex votivesquads:web 01000000000000002a1e");
        host.act("recvhex votivesquads:visuals 01000000010000000c");
        Markers.preview = new double[]{0, 64, 10, 0, 6};
        // The whole setup is checked in one assertion, so a failure here means the setup did not
        // take hold rather than that the disconnect went wrong.
        assertTrue(WebEscapeHud.active() && ModelClouds.suppress(12) && TopCam.active && SquadState.fresh());

        host.act("disconnect");
        assertFalse(WebEscapeHud.active());
        assertFalse(ModelClouds.suppress(12));
        assertFalse(TopCam.active);
        assertEquals(List.of(), SquadState.squads);
        assertFalse(SquadState.fresh());
        assertNull(Markers.preview);
    }
}
