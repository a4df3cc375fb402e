package net.minecraft;

/** Stand-in for Minecraft's Property: one synced integer of a screen handler. */
public abstract class class_3915 {
    private int lastSent;

    public abstract int method_17407(); // get

    public abstract void method_17404(int value); // set

    /** create: a property holding its own value. */
    public static class_3915 method_17403() {
        return new class_3915() {
            private int value;

            @Override
            public int method_17407() {
                return value;
            }

            @Override
            public void method_17404(int value) {
                this.value = value;
            }
        };
    }

    static class_3915 of(class_3913 delegate, int index) {
        return new class_3915() {
            @Override
            public int method_17407() {
                return delegate.method_17390(index);
            }

            @Override
            public void method_17404(int value) {
                delegate.method_17391(index, value);
            }
        };
    }

    /** Whether the value differs from the one last synced, remembering the current one. */
    boolean hasChanged() {
        int value = method_17407();
        boolean changed = value != lastSent;
        lastSent = value;
        return changed;
    }
}
