package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's Items: the items the mod shows, and air, registered under their ids. */
public final class class_1802 {
    private static final Map<class_2960, class_1792> BY_ID = new HashMap<>();
    private static final class_1792 AIR = register("air");
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_8528 = register("stone_sword");
    public static final class_1792 field_8255 = register("shield");
    public static final class_1792 field_8175 = register("saddle");
    public static final class_1792 field_8475 = register("iron_axe");
    public static final class_1792 field_8539 = register("white_banner");
    public static final class_1792 field_8743 = register("iron_helmet");
    public static final class_1792 field_8398 = register("skeleton_skull");
    public static final class_1792 field_41304 = register("piglin_head");

    private class_1802() {
    }

    private static class_1792 register(String path) {
        class_1792 item = new class_1792();
        BY_ID.put(class_2960.method_60655("minecraft", path), item);
        return item;
    }

    /** The item of that id; air for an unknown one or none. */
    static class_1792 byId(class_2960 id) {
        // Ids of real items not listed here also give air, unlike the game.
        return BY_ID.getOrDefault(id, AIR);
    }
}
