package net.minecraft;

/** Stand-in for Minecraft's RaycastContext: the segment to cast along. */
public class class_3959 {
    final class_243 start;
    final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluids, class_1297 entity) {
        // Ignores shape, fluids and entity.
        this.start = start;
        this.end = end;
    }

    /** Stand-in for RaycastContext.ShapeType. */
    public enum class_3960 {
        /** COLLIDER */
        field_17558
    }

    /** Stand-in for RaycastContext.FluidHandling. */
    public enum class_242 {
        /** NONE */
        field_1348
    }
}
