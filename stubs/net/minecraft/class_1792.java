package net.minecraft;

/** Stand-in for Minecraft's Item: the items are told apart by identity only. */
public class class_1792 {
}
