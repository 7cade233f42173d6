package net.minecraft;

/** Stand-in for Minecraft's Heightmap. */
public class class_2902 {
    /** Stand-in for Heightmap.Type. */
    public enum class_2903 {
        /** MOTION_BLOCKING */
        field_13197
    }
}
