/*
 * Identifies one drive slot in a rack by position and slot index; negative slots are rejected, and
 * ordering compares the method_10063 long of each rack position, then the slot.
 */
package dev.ralnenex.storage;

import net.minecraft.class_2338;

public record IddReference(class_2338 rackPosition, int slot)
        implements Comparable<IddReference> {
    public IddReference {
        rackPosition = rackPosition.method_10062();
        if (slot < 0) {
            throw new IllegalArgumentException(
                    "IDD slot cannot be negative");
        }
    }

    @Override
    public int compareTo(IddReference other) {
        int position = Long.compare(rackPosition.method_10063(), other.rackPosition.method_10063());
        return position != 0 ? position : Integer.compare(slot, other.slot);
    }
}
