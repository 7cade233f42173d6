package net.minecraft;

/** Stand-in for Minecraft's Registries: only the item registry. */
public final class class_7923 {
    /** ITEM */
    public static final class_7922<class_1792> field_41178 = class_1802::byId;

    private class_7923() {
    }
}
