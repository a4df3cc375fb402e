package net.minecraft;

/** Stand-in for Minecraft's Sprite (class_1058): a texture on an atlas; here a sprite spans its whole texture, u and v 0 to 1. */
public class class_1058 {
    private final class_2960 atlasId;
    final class_2960 id;

    public class_1058(class_2960 atlasId, class_2960 id) {
        this.atlasId = atlasId;
        this.id = id;
    }

    public float method_4594() { return 0; } // getMinU

    public float method_4577() { return 1; } // getMaxU

    public float method_4593() { return 0; } // getMinV

    public float method_4575() { return 1; } // getMaxV

    @Override
    public String toString() {
        return id + " on " + atlasId;
    }
}
