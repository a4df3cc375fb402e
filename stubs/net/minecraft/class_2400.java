package net.minecraft;

/** Stand-in for Minecraft's SimpleParticleType: a particle without options, named as the world writes it down. */
public class class_2400 implements class_2394 {
    private final String name;

    class_2400(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
