package net.minecraft;

/** Stand-in for Minecraft's DefaultedRegistry: an unknown id gives the default entry. */
public interface class_7922<T> {
    /** get */
    T method_10223(class_2960 id);
}
