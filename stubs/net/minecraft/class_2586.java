package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntity (class_2586): the data of one block in the world. Subclasses save and load
 * through writeNbt/readNbt; the client copy is refreshed from toInitialChunkDataNbt (sent via toUpdatePacket).
 */
public abstract class class_2586 {
    private final class_2591<?> type;
    protected class_1937 field_11863; // world
    protected final class_2338 field_11867; // pos
    private class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    public class_2591<?> method_11017() { // getType
        return type;
    }

    public class_1937 method_10997() { // getWorld
        return field_11863;
    }

    public void method_31662(class_1937 world) { // setWorld
        field_11863 = world;
    }

    public class_2338 method_11016() { // getPos
        return field_11867;
    }

    public class_2680 method_11010() { // getCachedState
        return cachedState;
    }

    /** Host side: the world calls this when the state at this position changes but the block entity stays. */
    public void method_31664(class_2680 state) { // setCachedState
        cachedState = state;
    }

    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) { // readNbt
    }

    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) { // writeNbt
    }

    /** Host side of loading: the client world applies update data, or a save is read back, through this. */
    public final void read(class_2487 nbt, class_7225.class_7874 registries) {
        method_11014(nbt, registries);
    }

    public final class_2487 method_38244(class_7225.class_7874 registries) { // createNbt
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        return nbt;
    }

    /** toInitialChunkDataNbt: what a client gets of this block entity; nothing unless overridden, as in the game. */
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }

    /** toUpdatePacket: the packet that brings a client copy up to date; none unless overridden. */
    public class_2596<class_2602> method_38235() {
        return null;
    }

    /** markDirty: the chunk holding this block entity has changes to save (the stand-in has no comparators to update). */
    public void method_5431() {
        if (field_11863 != null) {
            field_11863.method_8524(field_11867);
        }
    }
}
