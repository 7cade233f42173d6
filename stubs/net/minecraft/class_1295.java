package net.minecraft;

/** Stand-in for Minecraft's AreaEffectCloudEntity. */
public class class_1295 extends class_1297 {
    /** Host side: whether its own tick ran since the host last looked. */
    public boolean ticked;

    public class_1295(class_1937 world, int id) {
        super(world, id);
    }

    /** tick: in the game it emits the cloud's particles; the stand-in notes that it ran. */
    @Override
    public void method_5773() {
        ticked = true;
    }
}
