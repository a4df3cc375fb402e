/*
 * Stamps every saved block entity record with a data version and keeps the version read back on
 * load, so subclasses can branch on the age of their saved data through loadedDataVersion().
 * Saving always writes CURRENT_DATA_VERSION, which is 2.
 */
package dev.ralnenex.blockentity;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

abstract class VersionedBlockEntity extends class_2586 {
    private static final String DATA_VERSION_KEY = "data_version";
    private static final int CURRENT_DATA_VERSION = 2;
    private int loadedDataVersion = CURRENT_DATA_VERSION;

    protected VersionedBlockEntity(class_2591<?> type, class_2338 position, class_2680 state) {
        super(type, position, state);
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 wrapperLookup) {
        super.method_11007(nbt, wrapperLookup);
        nbt.method_10569(DATA_VERSION_KEY, CURRENT_DATA_VERSION);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 wrapperLookup) {
        super.method_11014(nbt, wrapperLookup);
        // Data without the key counts as current, so a record that never stored a version is
        // treated as version 2, the same as a freshly placed entity.
        loadedDataVersion = nbt.method_10545(DATA_VERSION_KEY) ? nbt.method_10550(DATA_VERSION_KEY) : CURRENT_DATA_VERSION;
    }

    protected final int loadedDataVersion() {
        return loadedDataVersion;
    }
}
