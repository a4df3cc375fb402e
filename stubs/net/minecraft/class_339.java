package net.minecraft;

/**
 * Stand-in for Minecraft's ClickableWidget (class_339): a rectangle with a message that draws itself while visible and
 * takes a left click inside it while active.
 */
public abstract class class_339 implements class_4068, class_364 {
    int x;
    int y;
    int width;
    int height;
    private class_2561 message;
    boolean active = true;
    boolean visible = true;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) { // setMessage
        this.message = message;
    }

    public class_2561 method_25369() { // getMessage
        return message;
    }

    @Override
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (visible) method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta); // renderWidget

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike the game's widget, a click here calls onClick without first playing the
        // button-press sound.
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    /** What a left click inside does. */
    protected void onClick(double mouseX, double mouseY) {
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }
}
