/*
 * Unlike the game's text field, this stub keeps no selection or clipboard and ignores modifiers
 * when handling keys, so Ctrl shortcuts and Shift-selection do nothing here.
 */
package net.minecraft;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's TextFieldWidget (class_342): an editable line of text with a cursor. While focused it takes
 * typed characters (up to its maximum length), Backspace/Delete, the arrow keys, Home and End; every change is reported
 * to the changed listener.
 */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private boolean drawsBackground = true;
    private int editableColor = 0xE0E0E0;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) { // setText
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = this.text.length();
        changed();
    }

    public String method_1882() { // getText
        return text;
    }

    public void method_1880(int maxLength) { // setMaxLength
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            cursor = Math.min(cursor, maxLength);
            changed();
        }
    }

    public void method_1863(Consumer<String> listener) { // setChangedListener
        changedListener = listener;
    }

    public void method_1858(boolean drawsBackground) { // setDrawsBackground
        this.drawsBackground = drawsBackground;
    }

    public void method_1868(int color) { // setEditableColor
        editableColor = color;
    }

    public void method_47404(class_2561 placeholder) { // setPlaceholder
        this.placeholder = placeholder;
    }

    private void changed() {
        if (changedListener != null) changedListener.accept(text);
    }

    private void edit(int from, int to, String insert) {
        text = text.substring(0, from) + insert + text.substring(to);
        cursor = from + insert.length();
        changed();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!visible || !method_25370() || chr < ' ' || chr == 127 || chr == '\u00a7') return false;
        if (text.length() < maxLength) edit(cursor, cursor, String.valueOf(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!visible || !method_25370()) return false;
        switch (keyCode) {
            case 259 -> { if (cursor > 0) edit(cursor - 1, cursor, ""); } // Backspace
            case 261 -> { if (cursor < text.length()) edit(cursor, cursor + 1, ""); } // Delete
            case 262 -> cursor = Math.min(text.length(), cursor + 1); // Right
            case 263 -> cursor = Math.max(0, cursor - 1); // Left
            case 268 -> cursor = 0; // Home
            case 269 -> cursor = text.length(); // End
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the character under the mouse. */
    @Override
    protected void onClick(double mouseX, double mouseY) {
        cursor = textRenderer.method_27523(text, (int) mouseX - x - (drawsBackground ? 4 : 0) + 3).length();
    }

    /**
     * The game's field scrolls its text to keep the cursor in view and draws a caret; this stub
     * always shows the text from its start and draws no caret.
     */
    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) { // renderWidget
        int left = drawsBackground ? x + 4 : x;
        int top = drawsBackground ? y + (height - 8) / 2 : y;
        if (drawsBackground) context.method_49601(x, y, width, height, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (text.isEmpty() && placeholder != null && !method_25370()) {
            context.method_51439(textRenderer, placeholder, left, top, editableColor, true);
        } else {
            context.method_51433(textRenderer, textRenderer.method_27523(text, drawsBackground ? width - 8 : width), left, top, editableColor, true);
        }
    }
}
