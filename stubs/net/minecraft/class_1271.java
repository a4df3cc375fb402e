package net.minecraft;

/** Stand-in for Minecraft's TypedActionResult: an ActionResult with the value (the held stack) to keep. */
public class class_1271<T> {
    private final class_1269 result;
    private final T value;

    public class_1271(class_1269 result, T value) {
        this.result = result;
        this.value = value;
    }

    public static <T> class_1271<T> method_22427(T value) { // success
        return new class_1271<>(class_1269.field_5812, value);
    }

    public static <T> class_1271<T> method_22428(T value) { // consume
        return new class_1271<>(class_1269.field_21466, value);
    }

    public static <T> class_1271<T> method_22430(T value) { // pass
        return new class_1271<>(class_1269.field_5811, value);
    }

    public class_1269 method_5467() { // getResult
        return result;
    }

    public T method_5466() { // getValue
        return value;
    }
}
