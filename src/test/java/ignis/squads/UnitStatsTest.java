/*
 * Checks that `UnitStats.parse` turns a template's "us" ranges into stats, that anything missing,
 * malformed or inconsistent becomes `UNKNOWN`, and how each range is shown as text.
 */
package ignis.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class UnitStatsTest {

    private static UnitStats parse(String template) {
        return UnitStats.parse(JsonParser.parseString(template).getAsJsonObject());
    }

    @Test
    void missingMalformedOrImpossibleRangesAreUnknown() {
        // The cases, in order, are: no "us", "us" not an object, no "hx", a string value, a
        // negative value, a minimum over its maximum, zero health, and health over its maximum.
        for (String template : new String[]{"{}", "{\"us\":5}", "{\"us\":{\"d\":1,\"dx\":2,\"h\":3}}",
                "{\"us\":{\"d\":\"x\",\"dx\":2,\"h\":3,\"hx\":4}}", "{\"us\":{\"d\":-1,\"dx\":2,\"h\":3,\"hx\":4}}",
                "{\"us\":{\"d\":3,\"dx\":2,\"h\":3,\"hx\":4}}", "{\"us\":{\"d\":1,\"dx\":2,\"h\":0,\"hx\":4}}",
                "{\"us\":{\"d\":1,\"dx\":2,\"h\":5,\"hx\":4}}"}) {
            assertEquals(UnitStats.UNKNOWN, parse(template), template);
        }
        assertEquals("—", UnitStats.UNKNOWN.damageText());
    }

    @Test
    void rangesReadAsOneNumberOrFromTo() {
        // Different bounds are shown as from–to with an en dash. Equal bounds show as one number,
        // and a zero damage minimum is allowed.
        UnitStats stats = parse("{\"us\":{\"d\":0,\"dx\":2.5,\"h\":20,\"hx\":20}}");
        assertEquals("0–2.5", stats.damageText());
        assertEquals("20", stats.healthText());
    }
}
