package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's MatrixStack (class_4587): a stack of JOML transforms that the recording renderers apply. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    public void method_22903() { // push
        stack.push(new class_4665(new Matrix4f(method_23760().position)));
    }

    public void method_22909() { // pop
        stack.pop();
    }

    public class_4665 method_23760() { // peek
        return stack.peek();
    }

    public void method_22904(double x, double y, double z) { // translate
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) { // translate
        method_23760().position.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) { // scale
        method_23760().position.scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) { // multiply
        method_23760().position.rotate(rotation);
    }

    /** Stand-in for MatrixStack$Entry: the transform of one stack level. */
    public static final class class_4665 {
        /**
         * Only a position matrix; the game's entry also keeps a normal matrix.
         */
        final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }
    }
}
