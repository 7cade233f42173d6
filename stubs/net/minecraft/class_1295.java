package net.minecraft;

/** Stand-in for Minecraft's AreaEffectCloudEntity. */
public class class_1295 extends class_1297 {
    public class_1295(class_1937 world, int id) {
        super(world, id);
    }
}
