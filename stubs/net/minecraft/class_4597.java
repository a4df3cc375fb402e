package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/** Stand-in for Minecraft's VertexConsumerProvider (class_4597): hands out a vertex consumer per render layer. */
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /**
     * Stand-in for VertexConsumerProvider$Immediate: nothing is buffered; each finished quad (with its layer, bounds after
     * the transform and colour) and each item or block drawn into it is recorded.
     */
    class class_4598 implements class_4597 {
        public final List<class_332.Drawn> drawn = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return new Quads(layer);
        }

        void record(String kind, String value, class_4587 matrices) {
            Vector3f at = matrices.method_23760().position.transformPosition(new Vector3f());
            drawn.add(new class_332.Drawn(kind, value, Math.round(at.x), Math.round(at.y), 0, 0, 0));
        }

        private final class Quads implements class_4588 {
            private final class_1921 layer;
            private final float[] bounds = new float[4];
            private int vertices;
            private int color;

            Quads(class_1921 layer) {
                this.layer = layer;
            }

            @Override
            public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
                Vector3f at = entry.position.transformPosition(x, y, z, new Vector3f());
                if (vertices % 4 == 0) {
                    bounds[0] = bounds[2] = at.x;
                    bounds[1] = bounds[3] = at.y;
                }
                bounds[0] = Math.min(bounds[0], at.x);
                bounds[1] = Math.min(bounds[1], at.y);
                bounds[2] = Math.max(bounds[2], at.x);
                bounds[3] = Math.max(bounds[3], at.y);
                if (++vertices % 4 == 0) {
                    drawn.add(new class_332.Drawn("quad", layer.toString(), Math.round(bounds[0]), Math.round(bounds[1]),
                            Math.round(bounds[2] - bounds[0]), Math.round(bounds[3] - bounds[1]), color));
                }
                return this;
            }

            @Override
            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                // Only the colour set last before a quad's fourth vertex is recorded for that
                // quad, whereas the game keeps a colour for each vertex.
                color = alpha << 24 | red << 16 | green << 8 | blue;
                return this;
            }

            /**
             * The game's consumers store texture, overlay, light and normal data for each vertex;
             * these stub methods drop them, so only positions and colour reach the record.
             */
            @Override
            public class_4588 method_22913(float u, float v) {
                return this;
            }

            @Override
            public class_4588 method_22922(int uv) {
                return this;
            }

            @Override
            public class_4588 method_60803(int light) {
                return this;
            }

            @Override
            public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
                return this;
            }
        }
    }
}
