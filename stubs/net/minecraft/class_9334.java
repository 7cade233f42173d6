package net.minecraft;

/** Stand-in for Minecraft's DataComponentTypes: only the custom model data. */
public final class class_9334 {
    /** CUSTOM_MODEL_DATA */
    public static final class_9331<class_9280> field_49637 = new class_9331<>() {
    };

    private class_9334() {
    }
}
