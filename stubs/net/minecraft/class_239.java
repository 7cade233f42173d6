package net.minecraft;

/** Stand-in for Minecraft's HitResult: what a raycast met, and where. */
public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    /** getType */
    public abstract class_240 method_17783();

    /** getPos */
    public class_243 method_17784() {
        return pos;
    }

    /** Stand-in for HitResult.Type. */
    public enum class_240 {
        /** MISS */
        field_1333,
        /** BLOCK */
        field_1332
    }
}
