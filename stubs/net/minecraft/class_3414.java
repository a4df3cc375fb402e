package net.minecraft;

/** Stand-in for Minecraft's SoundEvent: a sound, named as the world writes it down. */
public class class_3414 {
    private final String name;

    class_3414(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
