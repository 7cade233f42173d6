package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider: the vertex buffer of a render layer. */
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
