/*
 * Loads the mod through its entrypoint on a fresh host, checks that each payload channel is
 * registered in the right direction, then feeds the shared snapshot and reads back every part of
 * the parsed squad state.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void entrypointFromModJsonRegistersChannelsAndTakesASnapshot() throws Exception {
        // `load` returns the host's log lines, and the only line expected is the mod's loaded
        // message.
        Main host = new Main();
        assertEquals(List.of("loaded votivesquads 1.0.0"), host.load());
        // These three channels are server to client.
        for (var id : List.of(StatePayload.ID, WebPayload.ID, VisualPayload.ID)) {
            assertNotNull(PayloadTypeRegistry.playS2C().codec(id.id()), id.toString());
        }
        // These two channels are client to server.
        for (var id : List.of(WebInputPayload.ID, CamPayload.ID)) {
            assertNotNull(PayloadTypeRegistry.playC2S().codec(id.id()), id.toString());
        }

        // A state message only updates state and writes no output.
        assertEquals(List.of(), host.act("recv votivesquads:state " + Host.SNAPSHOT));
        assertEquals(List.of(3, 7), SquadState.squads.stream().map(s -> s.id).toList());
        SquadState.Squad guard = SquadState.byId(3);
        assertEquals("Стража", guard.name);
        assertEquals(Map.of("medium", 8, "archer", 4), guard.kinds);
        assertEquals("DEFEND", guard.stance);
        assertEquals(-6, guard.x);
        // Squad 7 is checked on its waypoint field `az` (16), not its position z (4), so the two
        // fields are read separately.
        assertEquals(16, SquadState.byId(7).az);
        SquadState.Tpl pikemen = SquadState.templates.get(0);
        assertEquals("pikemen", pikemen.key);
        assertEquals(new UnitStats(4, 6, 20, 24), pikemen.stats);
        assertEquals("Люди", SquadState.armies.get(0).title);
        assertEquals(List.of("@fly", "@formation", "squad stance DEFEND {id}"),
                SquadState.tiles.stream().map(t -> t.action).toList());
        // The third tile has "nd":1 in the snapshot, which becomes `needsSquad`.
        assertTrue(SquadState.tiles.get(2).needsSquad);
        assertEquals(21, SquadState.total);
        assertEquals(200, SquadState.max);
        // The snapshot has just arrived, so the data counts as fresh, and nothing is selected yet.
        assertTrue(SquadState.fresh());
        assertEquals(Set.of(), SquadState.sel);
    }
}
