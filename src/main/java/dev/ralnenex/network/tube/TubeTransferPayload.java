/*
 * Carries a class_1799 stack, an ordered list of class_2338 positions and a tick duration as one
 * class_8710 payload; write and read, joined by CODEC, must handle the fields in the same order:
 * stack, path length, each position, then duration.
 */
package dev.ralnenex.network.tube;

import dev.ralnenex.Ralnenex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Payload describing an item stack moving along a tube path. */
public record TubeTransferPayload(class_1799 stack, List<class_2338> path, int durationTicks) implements class_8710 {
	public static final class_9154<TubeTransferPayload> TYPE =
			new class_9154<>(Ralnenex.id("tube_transfer"));
	public static final class_9139<class_9129, TubeTransferPayload> CODEC =
			class_8710.method_56484(TubeTransferPayload::write, TubeTransferPayload::read);

	public TubeTransferPayload {
		stack = stack.method_7972();
		// List.copyOf makes the path unmodifiable and throws NullPointerException on a null list
		// or a null element.
		path = List.copyOf(path);
	}

	@Override
	public class_9154<TubeTransferPayload> method_56479() {
		return TYPE;
	}

	private void write(class_9129 buffer) {
		class_1799.field_48349.encode(buffer, stack);
		buffer.method_10804(path.size());
		path.forEach(buffer::method_10807);
		buffer.method_10804(durationTicks);
	}

	private static TubeTransferPayload read(class_9129 buffer) {
		class_1799 stack = class_1799.field_48349.decode(buffer);
		// A negative length decodes as an empty path, and a length above 4_098 is clamped to
		// 4_098.
		int size = Math.clamp(buffer.method_10816(), 0, 4_098);
		List<class_2338> path = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			path.add(buffer.method_10811());
		}
		// A duration of 0 or less decodes as 1.
		return new TubeTransferPayload(stack, path, Math.max(1, buffer.method_10816()));
	}
}
