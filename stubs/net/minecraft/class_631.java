package net.minecraft;

/** Stand-in for Minecraft's ClientChunkManager: every chunk of the flat stand-in world is loaded. */
public class class_631 {
    /** isChunkLoaded */
    public boolean method_12123(int chunkX, int chunkZ) {
        return true;
    }
}
