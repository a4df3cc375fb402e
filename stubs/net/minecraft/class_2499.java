package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's NbtList: a list of elements of one type. */
public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    @Override
    public byte getType() {
        return 9;
    }

    /** The type of the elements (0 while empty). */
    public byte elementType() {
        return elements.isEmpty() ? 0 : elements.get(0).getType();
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        elements.forEach(element -> copy.elements.add(element.method_10707()));
        return copy;
    }

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    /**
     * Unlike the game's NbtList, which throws UnsupportedOperationException when the new element's
     * type differs from the list's, this stub replaces the element without checking its type.
     */
    @Override
    public class_2520 set(int index, class_2520 element) {
        return elements.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        if (!elements.isEmpty() && element.getType() != elementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.getType() + " to list of " + elementType());
        }
        elements.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return elements.remove(index);
    }

    /** getCompound: the compound at the index, or an empty one. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof class_2487 c ? c : new class_2487();
    }
}
