/*
 * Block backed by a ControlPanelBlockEntity whose use action opens nothing and only tells the
 * player, on their action bar, that the panel is legacy.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.ControlPanelBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public final class ControlPanelBlock extends RalnenexMenuBlock {
	public ControlPanelBlock(class_4970.class_2251 properties) {
		super(properties);
	}

	@Override
	public class_2586 method_10123(class_2338 position, class_2680 state) {
		return new ControlPanelBlockEntity(position, state);
	}

	@Override
	protected class_1269 method_55766(
		class_2680 state,
		class_1937 level,
		class_2338 position,
		class_1657 player,
		class_3965 hitResult
	) {
		// Only the server sends the message, so it is shown once rather than on both sides.
		if (!level.field_9236) {
			player.method_7353(class_2561.method_43471("message.ralnenex.control_panel_legacy"), true);
		}
		// The result depends on the client flag, so the client and the server each report a
		// handled use.
		return class_1269.method_29236(level.field_9236);
	}
}
