/*
 * Registers the custom payload types and the server handlers for the four client-to-server
 * payloads, and sends server-to-client payloads to players near an event. Terminal payloads act on
 * the sender's open storage terminal screen, and LPU payloads act on the processor block entity at
 * the given position. Each send helper picks players within 48 blocks, measured from either end of
 * a path or from the source player.
 */
package dev.ralnenex.network;

import dev.ralnenex.blockentity.LogicProcessorBlockEntity;
import dev.ralnenex.network.jetpack.JetpackExhaustPayload;
import dev.ralnenex.network.pulse.DataPulsePayload;
import dev.ralnenex.network.tube.TubeTransferPayload;
import dev.ralnenex.screenhandler.StorageTerminalScreenHandler;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class RalnenexNetworking {
	private RalnenexNetworking() {
	}

	/**
	 * Must run once at startup; each payload type is registered for its direction before any
	 * receiver is attached.
	 */
	public static void initialize() {
		PayloadTypeRegistry.playC2S().register(TerminalViewPayload.TYPE, TerminalViewPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(TerminalActionPayload.TYPE, TerminalActionPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(LpuAdjustAllocationPayload.TYPE, LpuAdjustAllocationPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(LpuSelectTaskPayload.TYPE, LpuSelectTaskPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(DataPulsePayload.TYPE, DataPulsePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(TubeTransferPayload.TYPE, TubeTransferPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(JetpackExhaustPayload.TYPE, JetpackExhaustPayload.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(TerminalViewPayload.TYPE, (payload, context) -> {
			class_1703 screenHandler = context.player().field_7512;
			// Acts only when the sender's open screen is a storage terminal whose sync id matches
			// the payload, so packets for a closed or replaced screen are ignored.
			if (screenHandler instanceof StorageTerminalScreenHandler terminal
					&& terminal.field_7763 == payload.containerId()) {
				terminal.updateView(payload.searchText(), payload.scrollRow(), payload.visibleRows());
			}
		});
		ServerPlayNetworking.registerGlobalReceiver(TerminalActionPayload.TYPE, (payload, context) -> {
			class_1703 screenHandler = context.player().field_7512;
			if (screenHandler instanceof StorageTerminalScreenHandler terminal
					&& terminal.field_7763 == payload.containerId()) {
				terminal.handleAction(payload.action());
			}
		});
		ServerPlayNetworking.registerGlobalReceiver(LpuAdjustAllocationPayload.TYPE, (payload, context) -> {
			// The position comes from the client. The lookup uses the sender's own world and does
			// nothing unless a LogicProcessorBlockEntity is there; the attempted change is passed
			// the player.
			if (context.player().method_51469().method_8321(payload.position()) instanceof LogicProcessorBlockEntity processor) {
				processor.tryChangeSelectedAllocation(context.player(), payload.delta());
			}
		});
		ServerPlayNetworking.registerGlobalReceiver(LpuSelectTaskPayload.TYPE, (payload, context) -> {
			if (context.player().method_51469().method_8321(payload.position()) instanceof LogicProcessorBlockEntity processor) {
				processor.trySelectNextTask(context.player());
			}
		});
	}

	static void sendPulse(class_3218 level, DataPulsePayload payload) {
		// positions must not be empty, because getFirst and getLast throw on an empty list. A
		// one-element list uses the same point for both ends.
		class_243 first = class_243.method_24953(payload.positions().getFirst());
		class_243 last = class_243.method_24953(payload.positions().getLast());
		// Squared distance 2 304, i.e. 48 blocks, compared against squared distances so no square
		// root is needed.
		double range = 48.0D * 48.0D;
		for (class_3222 player : level.method_18456()) {
			if (player.method_5707(first) <= range || player.method_5707(last) <= range) {
				ServerPlayNetworking.send(player, payload);
			}
		}
	}

	public static void sendTubeTransfer(class_3218 level, class_1799 stack, List<class_2338> path, int durationTicks) {
		// Paths shorter than 2 or longer than 4 098 positions send nothing.
		if (path.size() < 2 || path.size() > 4098) {
			return;
		}
		TubeTransferPayload payload = new TubeTransferPayload(stack, path, durationTicks);
		class_243 first = class_243.method_24953(path.getFirst());
		class_243 last = class_243.method_24953(path.getLast());
		double range = 48.0D * 48.0D;
		for (class_3222 player : level.method_18456()) {
			if (player.method_5707(first) <= range || player.method_5707(last) <= range) {
				ServerPlayNetworking.send(player, payload);
			}
		}
	}

	public static void sendJetpackExhaust(class_3222 source, int fuelPercent) {
		// Carries the source's entity id so clients know whose exhaust to show; JetpackFlight
		// sends 0 to switch it off.
		JetpackExhaustPayload payload = new JetpackExhaustPayload(source.method_5628(), fuelPercent);
		double range = 48.0D * 48.0D;
		for (class_3222 player : source.method_51469().method_18456()) {
			// The source is within range of itself, so the wearer also receives the packet.
			if (player.method_5858(source) <= range) {
				ServerPlayNetworking.send(player, payload);
			}
		}
	}
}
