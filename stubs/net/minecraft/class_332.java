package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's DrawContext (class_332): instead of pixels it records what was drawn - texts as strings,
 * items, textures, sprites, fills and tooltips - in screen coordinates after the matrix stack, leaving out what the
 * scissor cuts away, so a run can print or check what the player would see.
 */
public class class_332 {
    /** One drawn thing; kind is text, item, texture, sprite, fill, border, tooltip, block or quad. */
    public record Drawn(String kind, String value, int x, int y, int width, int height, int color) {
        @Override
        public String toString() {
            return kind + " \"" + value + "\" at " + x + "," + y + " " + width + "x" + height
                    + (color == 0 ? "" : String.format(" #%08X", color));
        }
    }

    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers = new class_4597.class_4598();
    /** Everything drawn so far, in order; 3D content drawn through getVertexConsumers lands here too. */
    public final List<Drawn> drawn = vertexConsumers.drawn;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    private void record(String kind, String value, int x, int y, int width, int height, int color) {
        Vector3f a = matrices.method_23760().position.transformPosition(x, y, 0, new Vector3f());
        Vector3f b = matrices.method_23760().position.transformPosition(x + width, y + height, 0, new Vector3f());
        int left = Math.round(Math.min(a.x, b.x));
        int top = Math.round(Math.min(a.y, b.y));
        int w = Math.round(Math.abs(b.x - a.x));
        int h = Math.round(Math.abs(b.y - a.y));
        int[] clip = scissors.peek();
        // A rectangle partly inside the clip is recorded whole; the game's scissor cuts it.
        if (clip != null && (left >= clip[2] || top >= clip[3] || left + w <= clip[0] || top + h <= clip[1])) return;
        drawn.add(new Drawn(kind, value, left, top, w, h, color));
    }

    public class_4587 method_51448() { return matrices; } // getMatrices

    public class_4597.class_4598 method_51450() { return vertexConsumers; } // getVertexConsumers

    /** draw: nothing is buffered, every call is recorded when made. */
    public void method_51452() {
    }

    /** enableScissor: a clip rectangle in screen coordinates, within the enclosing one. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[] {x1, y1, x2, y2}
                : new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    public void method_44380() { // disableScissor
        // Unmatched, this throws NoSuchElementException; the game throws IllegalStateException.
        scissors.pop();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { // fill
        record("fill", "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    public void method_49601(int x, int y, int width, int height, int color) { // drawBorder
        // One border entry here; the game draws four one-pixel fills.
        record("border", "", x, y, width, height, color);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { // drawTexture
        record("texture", texture.toString(), x, y, width, height, 0);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) { // drawTexture
        record("texture", texture.toString(), x, y, width, height, 0);
    }

    public void method_48465(int x, int y, int z, int width, int height, class_1058 sprite, float red, float green, float blue, float alpha) { // drawSprite
        record("sprite", sprite.id.toString(), x, y, width, height,
                (int) (alpha * 255) << 24 | (int) (red * 255) << 16 | (int) (green * 255) << 8 | (int) (blue * 255));
    }

    /** drawText: returns the x just past the text, as the game does. */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        int width = textRenderer.method_1727(text);
        if (!text.isEmpty()) record("text", text, x, y, width, textRenderer.field_2000, color);
        return x + width + (shadow ? 1 : 0);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) { // drawText
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) { // drawText
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) { // drawCenteredTextWithShadow
        String string = text.getString();
        method_51433(textRenderer, string, centerX - textRenderer.method_1727(string) / 2, y, color, true);
    }

    public void method_51427(class_1799 stack, int x, int y) { // drawItem
        if (!stack.method_7960()) record("item", class_918.describe(stack), x, y, 16, 16, 0);
    }

    /** drawItemInSlot: the item bar (e.g. a battery's charge) and the count when it is not 1. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        class_1792 item = stack.method_7909();
        if (item.method_31567(stack)) {
            method_25294(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            method_25294(x + 2, y + 13, x + 2 + item.method_31569(stack), y + 14, item.method_31571(stack) | 0xFF000000);
        }
        // No cooldown overlay is drawn here, unlike the game.
        if (stack.method_7947() != 1) {
            String count = String.valueOf(stack.method_7947());
            method_51433(textRenderer, count, x + 17 - textRenderer.method_1727(count), y + 9, 0xFFFFFF, true);
        }
    }

    /** drawTooltip: the lines, one per row, placed beside the mouse as the game places them. */
    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        int width = lines.stream().mapToInt(textRenderer::method_27525).max().orElse(0);
        // Always 12 right and 12 up here; the game moves a tooltip that would leave the screen.
        record("tooltip", lines.stream().map(class_2561::getString).collect(Collectors.joining("\n")),
                x + 12, y - 12, width, lines.size() * 10, 0);
    }

    public void method_51437(class_327 textRenderer, List<class_2561> lines, Optional<?> data, int x, int y) { // drawTooltip
        method_51434(textRenderer, lines, x, y);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) { // drawTooltip
        method_51434(textRenderer, List.of(text), x, y);
    }
}
