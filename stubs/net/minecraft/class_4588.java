package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer (class_4588): the chained per-vertex calls a renderer makes. */
public interface class_4588 {
    class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z); // vertex

    class_4588 method_1336(int red, int green, int blue, int alpha); // color

    class_4588 method_22913(float u, float v); // texture

    class_4588 method_22922(int uv); // overlay

    class_4588 method_60803(int light); // light

    class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z); // normal
}
