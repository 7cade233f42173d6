package net.minecraft;

/** Stand-in for Minecraft's BlockView: something that holds blocks. */
public interface class_1922 {
}
