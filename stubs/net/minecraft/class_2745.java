package net.minecraft;

/** Stand-in for Minecraft's ChestType (class_2745): a lone chest or one half of a double chest. */
public enum class_2745 implements class_3542 {
    field_12569("single"), // SINGLE
    field_12574("left"), // LEFT
    field_12571("right"); // RIGHT

    private final String name;

    class_2745(String name) {
        this.name = name;
    }

    @Override
    public String method_15434() {
        return name;
    }
}
