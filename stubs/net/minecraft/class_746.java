package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity: the player, its connection and its health. */
public class class_746 extends class_1297 {
    /** networkHandler */
    public final class_634 field_3944;
    /** Host side: health, maximum health and absorption, as LivingEntity keeps them. */
    public float health = 20;
    public float maxHealth = 20;
    public float absorption;

    public class_746(class_638 world, int id, class_634 networkHandler) {
        super(world, id);
        this.field_3944 = networkHandler;
    }

    /** isDead */
    public boolean method_29504() {
        return health <= 0;
    }

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** getMaxHealth */
    public float method_6063() {
        return maxHealth;
    }

    /** getAbsorptionAmount */
    public float method_6067() {
        return absorption;
    }
}
