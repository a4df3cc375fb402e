/*
 * Describes a diorama as positioned nodes, an animation mode and a scale consumed by the renderer.
 * Each node is either a block state or an item stack, told apart by whether state is null.
 */
package dev.ralnenex.client.lig;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2680;

public record LigScene(List<Node> nodes, Animation animation, float scale) {
    public LigScene {
        // Copying into an unmodifiable list rejects null nodes.
        nodes = List.copyOf(nodes);
    }

    public static LigScene still(float scale, Node... nodes) {
        return new LigScene(List.of(nodes), Animation.NONE, scale);
    }

    public static LigScene jetpack(float scale, Node... nodes) {
        return new LigScene(List.of(nodes), Animation.JETPACK, scale);
    }

    public enum Animation {
        NONE,
        JETPACK
    }

    public record Node(class_2680 state, class_1799 stack, float x, float y, float z, String tooltipKey) {
        public static Node block(class_2680 state, float x, float y, float z, String tooltipKey) {
            // Block nodes carry the empty stack, so their stack is never null.
            return new Node(state, class_1799.field_8037, x, y, z, tooltipKey);
        }

        public static Node item(class_1799 stack, float x, float y, float z, String tooltipKey) {
            // Item nodes leave state null, which is exactly what isBlock tests; the stack stored
            // is the result of method_7972.
            return new Node(null, stack.method_7972(), x, y, z, tooltipKey);
        }

        public boolean isBlock() {
            return state != null;
        }
    }
}
