package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's VertexConsumer: takes vertices, each with its colour and normal. */
public interface class_4588 {
    /** vertex */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    /** color */
    class_4588 method_22915(float red, float green, float blue, float alpha);

    /** normal */
    class_4588 method_60831(class_4587.class_4665 matrices, float x, float y, float z);
}
