package net.minecraft;

/** Stand-in for Minecraft's PacketCodec: reads a value from a buffer and writes it back. */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
