package net.minecraft;

/** Stand-in for Minecraft's Text. */
public interface class_2561 extends class_5348 {
    class_5250 method_27661(); // copy

    /**
     * Unlike the game, whose ordered text keeps styling, this stub's ordered text carries only the
     * plain string.
     */
    default class_5481 method_30937() { // asOrderedText
        String text = getString();
        return () -> text;
    }

    static class_5250 method_43469(String key, Object... args) { // translatable
        return new class_5250(key, args, null);
    }

    static class_5250 method_43470(String text) { // literal
        return new class_5250(null, new Object[0], text);
    }

    static class_5250 method_43471(String key) { // translatable
        return new class_5250(key, new Object[0], null);
    }

    static class_5250 method_43473() { // empty
        return method_43470("");
    }
}
