package net.minecraft;

/** Stand-in for Minecraft's Camera: where the world is seen from, and which way. */
public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw;
    private float pitch;

    /** getPos */
    public class_243 method_19326() {
        return pos;
    }

    /** getYaw */
    public float method_19330() {
        return yaw;
    }

    /** getPitch */
    public float method_19329() {
        return pitch;
    }

    /** setPos */
    protected void method_19327(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    /** setRotation */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** update: first person, at the focused entity's eyes, facing as it faces. */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        method_19327(focusedEntity.method_23317(), focusedEntity.method_23318() + 1.62, focusedEntity.method_23321());
    }
}
