package net.minecraft;

/** Stand-in for Minecraft's World: whether it is the client's copy. */
public abstract class class_1937 implements class_1922 {
    /** isClient */
    public final boolean field_9236;

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }
}
