/*
 * Inventory whose container limit and per-stack limit both report Integer.MAX_VALUE, so neither
 * caps stack size.
 */
package dev.ralnenex.screenhandler;

import net.minecraft.class_1277;
import net.minecraft.class_1799;

final class VirtualStorageContainer extends class_1277 {
	VirtualStorageContainer(int size) {
		super(size);
	}

	@Override
	public int method_5444() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int method_58350(class_1799 stack) {
		return Integer.MAX_VALUE;
	}
}
