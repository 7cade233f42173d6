package net.minecraft;

/** Stand-in for Minecraft's GameOptions: the field of view, 70 by default. */
public class class_315 {
    private final class_7172<Integer> fov = new class_7172<>(70);

    /** getFov */
    public class_7172<Integer> method_41808() {
        return fov;
    }
}
