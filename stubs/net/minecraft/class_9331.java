package net.minecraft;

/** Stand-in for Minecraft's ComponentType: the key of an item's data component. */
public interface class_9331<T> {
}
