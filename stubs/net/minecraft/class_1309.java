package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for Minecraft's LivingEntity: health, the stacks held in each hand and worn in each equipment slot. */
public abstract class class_1309 extends class_1297 implements class_9460 {
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health = 20.0F;
    /** The hand last swung, for a run to see. */
    public class_1268 swungHand;

    protected class_1309(class_1937 world) {
        super(world);
    }

    public float method_6032() { // getHealth
        return health;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) { // damage
        if (health <= 0.0F || amount <= 0.0F) {
            return false;
        }
        // Every hit lands in full here; the game also applies armour and brief post-hit
        // invulnerability.
        health = Math.max(0.0F, health - amount);
        return true;
    }

    public class_1799 method_5998(class_1268 hand) { // getStackInHand
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public void method_6122(class_1268 hand, class_1799 stack) { // setStackInHand
        hands.put(hand, stack);
    }

    public class_1799 method_6047() { // getMainHandStack
        return method_5998(class_1268.field_5808);
    }

    public void method_6104(class_1268 hand) { // swingHand
        swungHand = hand;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) { // getEquippedStack
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) { // equipStack
        equipment.put(slot, stack);
    }
}
