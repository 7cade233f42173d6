package net.minecraft;

/** Stand-in for Minecraft's CustomModelDataComponent: the model number a resource pack picks. */
public record class_9280(int value) {
}
