package net.minecraft;

/** Stand-in for Minecraft's Entity: an id in a world, a position, a facing, a velocity. */
public class class_1297 {
    private final class_1937 world;
    private final int id;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = new class_243(0, 0, 0);
    /** fallDistance */
    public float field_6017;

    public class_1297(class_1937 world, int id) {
        this.world = world;
        this.id = id;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** getVelocity */
    public class_243 method_18798() {
        return velocity;
    }

    /** setVelocity */
    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    /** tick: the stand-in's entities do nothing on their own. */
    public void method_5773() {
    }

    /** discard: the entity leaves its world. */
    public void method_31472() {
        if (world instanceof class_638 clientWorld) {
            clientWorld.remove(this);
        }
    }
}
