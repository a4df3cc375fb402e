/*
 * Menu block whose only added behaviour is creating an IddRackBlockEntity, at the rack's position
 * and state, for each placed rack.
 */
package dev.ralnenex.block;

import dev.ralnenex.blockentity.IddRackBlockEntity;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public final class IddRackBlock extends RalnenexMenuBlock {
    public IddRackBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2586 method_10123(class_2338 position, class_2680 state) {
        return new IddRackBlockEntity(position, state);
    }
}
