package net.minecraft;

/** Stand-in for Minecraft's BlockHitResult: a block met, or a miss. */
public class class_3965 extends class_239 {
    private final boolean missed;

    class_3965(class_243 pos, boolean missed) {
        super(pos);
        this.missed = missed;
    }

    @Override
    public class_240 method_17783() {
        return missed ? class_240.field_1333 : class_240.field_1332;
    }
}
