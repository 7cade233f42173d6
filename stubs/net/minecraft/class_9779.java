package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter: handed to the HUD, nothing read. */
public interface class_9779 {
}
