/*
 * Both positions pass through method_10062 when a reference is built, and compareTo orders
 * references for sorting.
 */
package dev.ralnenex.storage;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

/** Handle for one VSC, identified by interface position, storage key and optional fibre face. */
public record VscReference(class_2338 interfacePosition, class_2338 storageKey, class_2350 face)
        implements Comparable<VscReference> {

    /** Reference without a face. */
    public VscReference(class_2338 interfacePosition, class_2338 storageKey) {
        this(interfacePosition, storageKey, null);
    }

    public VscReference {
        // Null positions throw NullPointerException here.
        interfacePosition = interfacePosition.method_10062();
        storageKey = storageKey.method_10062();
    }

    @Override
    public int compareTo(VscReference other) {
        // Compares storage key, then interface position, each by method_10063, then face ordinal
        // with a null face counted as -1, so faceless references sort before faced ones at the
        // same positions.
        int storage = Long.compare(storageKey.method_10063(), other.storageKey.method_10063());
        if (storage != 0) {
            return storage;
        }
        int position = Long.compare(interfacePosition.method_10063(), other.interfacePosition.method_10063());
        if (position != 0) {
            return position;
        }
        int thisFace = face == null ? -1 : face.ordinal();
        int otherFace = other.face == null ? -1 : other.face.ordinal();
        return Integer.compare(thisFace, otherFace);
    }
}
