/*
 * Covers `SquadState` selection: a squad that first appears in a later snapshot takes the
 * selection alone, and ctrl toggles membership while `selected` tracks the latest choice.
 * `pruneSel` drops ids that vanished, and JSON that cannot be read leaves the parsed state as it
 * was.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class SquadStateTest {

    @Test
    void aSquadThatAppearsLaterIsSelectedAloneAndMalformedJsonIsIgnored() throws Exception {
        Main host = Host.start();
        host.act("recv votivesquads:state " + Host.SNAPSHOT);
        SquadState.select(3, false);
        // Squad 9 is inserted right after squad 3, and since it is new it replaces 3 as the sole
        // selection.
        host.act("recv votivesquads:state " + Host.SNAPSHOT.replace(Host.SQUAD_3,
                Host.SQUAD_3 + "," + Host.SQUAD_3.replace("\"id\":3", "\"id\":9")));
        assertEquals(Set.of(9), SquadState.sel);
        assertEquals(9, SquadState.selected);

        // The JSON here is cut short. It produces no output, and the previous list of 3, 9 and 7
        // stays.
        assertEquals(List.of(), host.act("recv votivesquads:state {\"sq\":[{\"id\":"));
        assertEquals(List.of(3, 9, 7), SquadState.squads.stream().map(s -> s.id).toList());
    }

    @Test
    void ctrlTogglesMembershipAndPruningDropsSquadsThatVanished() {
        SquadState.parse(Host.SNAPSHOT);
        SquadState.select(3, false);
        // A ctrl-add makes 7 the `selected` squad. Removing 7 falls back to 3, and removing 3 as
        // well leaves -1.
        SquadState.select(7, true);
        assertEquals(Set.of(3, 7), SquadState.sel);
        assertEquals(7, SquadState.selected);
        SquadState.select(7, true);
        assertEquals(3, SquadState.selected);
        SquadState.select(3, true);
        assertEquals(-1, SquadState.selected);

        SquadState.select(3, false);
        SquadState.select(7, true);
        // This snapshot holds only squad 3, so once pruned, squad 7 leaves the selection and 3
        // becomes `selected`.
        SquadState.parse("{\"sq\":[" + Host.SQUAD_3 + "]," + Host.SNAPSHOT.substring(Host.SNAPSHOT.indexOf("\"tp\"")));
        SquadState.pruneSel();
        assertEquals(Set.of(3), SquadState.sel);
        assertEquals(3, SquadState.selected);
        // An open message parses as true and leaves the squad list untouched.
        assertTrue(SquadState.parse("{\"open\":1}"));
        assertEquals(List.of(3), SquadState.squads.stream().map(s -> s.id).toList());
    }
}
