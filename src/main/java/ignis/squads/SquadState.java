/*
 * Holds the latest server snapshot in static volatile fields, plus a multi-selection of squad ids.
 * parse builds new lists and publishes each one by assignment, so readers see either the old list
 * or the new one, never a half-built one. sel holds the chosen ids and selected holds one primary
 * id; select and pruneSel keep selected inside sel, or at −1 when sel is empty. known and seenOnce
 * let each snapshot after the first auto-select squads that were not there before.
 */
package ignis.squads;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Shared client-side state: latest snapshot from the server, read by screen and HUD. */
public final class SquadState {

    /**
     * One squad from the snapshot. Markers reads x/y/z as the live position, ax/ay/az as the
     * waypoint, and yaw in degrees.
     */
    public static final class Squad {
        public int id;
        public String name;
        public int count;
        /** Composition: unit kind -> amount. */
        public final Map<String, Integer> kinds = new LinkedHashMap<>();
        public String stance;
        public String order;
        public String formation;
        public int width;
        public double power;

        public String world;
        public double x, y, z;
        public double ax, ay, az;
        public double yaw;

        public int hp;
    }

    /** A unit template from the snapshot. */
    public static final class Tpl {
        public String key;
        public String title;
        public int count;
        /** Unit type. */
        public String type;
        /** Army key (default "human"). */
        public String army = "human";
        /** Unit stats. */
        public UnitStats stats = UnitStats.UNKNOWN;
    }

    /** Army entry: key and title. */
    public static final class Army {
        public String key;
        public String title;
    }

    /** Known armies. */
    public static volatile List<Army> armies = List.of();

    /** A tile of the command grid. */
    public static final class Tile {
        public String id;
        public String icon;
        public String title;
        public String action;
        public String active;
        public int cmd;
        public boolean needsSquad;
    }

    /** Command grid tiles from the latest snapshot. */
    public static volatile List<Tile> tiles = List.of();

    /**
     * Always replaced as a whole by parse or on disconnect, never changed in place.
     */
    public static volatile List<Squad> squads = List.of();
    /** Unit templates from the latest snapshot. */
    public static volatile List<Tpl> templates = List.of();
    public static volatile int total;
    /**
     * Holds 200 until the first snapshot supplies "max".
     */
    public static volatile int max = 200;
    /** Last selected id (-1 = none). */
    public static volatile int selected = -1;
    /**
     * Milliseconds since the epoch. Setting it to 0 makes fresh() false.
     */
    public static volatile long updatedAt;

    /**
     * Ids from the previous snapshot; only parse reads or writes these two fields.
     */
    private static final Set<Integer> known = new HashSet<>();
    private static boolean seenOnce;

    /**
     * Linear scan. Returns null when nothing matches, which includes selected = −1.
     */
    public static Squad byId(int id) {
        for (Squad s : squads) if (s.id == id) return s;
        return null;
    }

    public static Squad selectedSquad() {
        return byId(selected);
    }

    /* ---- multi-selection (RTS) ---- */
    public static final Set<Integer> sel =
            ConcurrentHashMap.newKeySet();

    public static boolean isSel(int id) {
        return sel.contains(id);
    }

    /** Select: without add - only this squad, with add - toggle membership.
     *  selected = this id if it is still selected, otherwise any remaining one. */
    public static void select(int id, boolean add) {
        if (!add) sel.clear();
        // With sel {1, 2}, select(2, true) removes 2 and selected becomes 1; select(3, false)
        // leaves just {3}.
        if (add && sel.contains(id)) sel.remove(id);
        else sel.add(id);
        // The fallback takes whichever id the set iterates first, not the most recently chosen
        // one.
        selected = sel.contains(id) ? id : (sel.isEmpty() ? -1 : sel.iterator().next());
    }

    public static void clearSel() {
        sel.clear();
        selected = -1;
    }

    /** The currently selected squads (an empty list if nothing is selected). */
    public static List<Squad> selectedSquads() {
        List<Squad> out = new ArrayList<>();
        // The result follows snapshot order, not the order of selection.
        for (Squad q : squads) if (sel.contains(q.id)) out.add(q);
        return out;
    }

    /** Removes vanished squads from the selection and keeps `selected` valid. */
    public static void pruneSel() {
        // Drops ids that no longer have a squad in the current list, then repairs the primary id
        // if it is gone.
        sel.removeIf(id -> byId(id) == null);
        if (byId(selected) == null || !sel.contains(selected)) {
            selected = sel.isEmpty() ? -1 : sel.iterator().next();
        }
    }

    public static boolean fresh() {
        // A snapshot counts as fresh for 4000 ms.
        return System.currentTimeMillis() - updatedAt < 4000;
    }

    /** @return true if the message has "open" - the menu should be opened */
    public static boolean parse(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        // An "open" message returns before any state is touched.
        if (o.has("open")) return true;

        List<Squad> list = new ArrayList<>();
        // "sq" and every per-squad field are required; a missing one throws before anything is
        // published.
        for (JsonElement e : o.getAsJsonArray("sq")) {
            JsonObject q = e.getAsJsonObject();
            Squad s = new Squad();
            s.id = q.get("id").getAsInt();
            s.name = q.get("n").getAsString();
            s.count = q.get("c").getAsInt();
            s.stance = q.get("st").getAsString();
            s.order = q.get("or").getAsString();
            s.formation = q.get("f").getAsString();
            s.width = q.get("w").getAsInt();
            s.power = q.get("pw").getAsDouble();
            s.world = q.get("wd").getAsString();
            s.x = q.get("x").getAsDouble();
            s.y = q.get("y").getAsDouble();
            s.z = q.get("z").getAsDouble();
            s.ax = q.get("ax").getAsDouble();
            s.ay = q.get("ay").getAsDouble();
            s.az = q.get("az").getAsDouble();
            s.yaw = q.get("yaw").getAsDouble();
            s.hp = q.get("hp").getAsInt();
            // LinkedHashMap keeps the unit kinds in JSON order.
            for (Map.Entry<String, JsonElement> kind : q.getAsJsonObject("t").entrySet()) {
                s.kinds.put(kind.getKey(), kind.getValue().getAsInt());
            }
            list.add(s);
        }

        List<Tpl> tpls = new ArrayList<>();
        // "tp", "ar" and "ti" are optional; when absent, the matching list is published empty.
        JsonArray tp = o.getAsJsonArray("tp");
        if (tp != null) {
            for (JsonElement e : tp) {
                JsonObject p = e.getAsJsonObject();
                Tpl t = new Tpl();
                t.key = p.get("k").getAsString();
                t.title = p.get("t").getAsString();
                t.count = p.get("c").getAsInt();
                t.type = p.get("ty").getAsString();
                // The "human" default stays when "a" is absent.
                if (p.has("a")) t.army = p.get("a").getAsString();
                t.stats = UnitStats.parse(p);
                tpls.add(t);
            }
        }

        List<Army> arm = new ArrayList<>();
        JsonArray ar = o.getAsJsonArray("ar");
        if (ar != null) {
            for (JsonElement e : ar) {
                JsonObject p = e.getAsJsonObject();
                Army a = new Army();
                a.key = p.get("k").getAsString();
                a.title = p.get("t").getAsString();
                arm.add(a);
            }
        }
        armies = arm;

        List<Tile> tl = new ArrayList<>();
        JsonArray ti = o.getAsJsonArray("ti");
        if (ti != null) {
            for (JsonElement e : ti) {
                JsonObject t = e.getAsJsonObject();
                Tile tile = new Tile();
                tile.id = t.get("id").getAsString();
                tile.icon = t.get("ic").getAsString();
                tile.cmd = t.get("cmd").getAsInt();
                tile.title = t.get("t").getAsString();
                tile.action = t.get("a").getAsString();
                // Only the value 1 sets needsSquad; any other int means false.
                tile.needsSquad = t.get("nd").getAsInt() == 1;
                tile.active = t.get("ac").getAsString();
                tl.add(tile);
            }
        }
        tiles = tl;
        total = o.get("cnt").getAsInt();
        max = o.get("max").getAsInt();

        /* New squad (actually appeared on the server) — we select it
           radio-button (clears everything else). On the first snapshot it's
           just initial. */
        for (Squad q : list) {
            if (!known.contains(q.id)) {
                // Each select clears the others, so when several squads appear in one snapshot,
                // the last of them in list order ends up selected.
                if (seenOnce) select(q.id, false);
                known.add(q.id);
            }
        }
        // Forgetting absent ids means an id that leaves and later returns is treated as new again.
        known.removeIf(id -> list.stream().noneMatch(q -> q.id == id));
        seenOnce = true;

        squads = list;
        templates = tpls;
        // The timestamp is set after the lists are published, so fresh() turns true only once
        // squads is in place.
        updatedAt = System.currentTimeMillis();
        return false;
    }
}
