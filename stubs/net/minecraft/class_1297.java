package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for Minecraft's Entity: id, uuid, position, yaw, world, age, command tags and sneaking. */
public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private int id = NEXT_ID.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    private final Set<String> commandTags = new HashSet<>();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private boolean sneaking;
    public int field_6012; // age

    protected class_1297(class_1937 world) {
        this.world = world;
    }

    public int method_5628() { // getId
        return id;
    }

    public void method_5838(int id) { // setId
        this.id = id;
    }

    public UUID method_5667() { // getUuid
        return uuid;
    }

    public class_1937 method_37908() { // getWorld
        return world;
    }

    /** Host side of moving the entity. */
    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() { // getX
        return x;
    }

    public double method_23318() { // getY
        return y;
    }

    public double method_23321() { // getZ
        return z;
    }

    public class_243 method_19538() { // getPos
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() { // getBlockPos
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Host side of turning the entity. */
    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float method_36454() { // getYaw
        return yaw;
    }

    public class_2350 method_5735() { // getHorizontalFacing
        return class_2350.method_10139((int) Math.floor(yaw / 90.0 + 0.5) & 3);
    }

    /** Host side of the player holding or releasing sneak. */
    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_5715() { // isSneaking
        return sneaking;
    }

    public boolean method_5767() { // isInvisible: the host has nothing that makes entities invisible
        return false;
    }

    public boolean method_7325() { // isSpectator: only players in spectator mode are, and the host has none
        return false;
    }

    public double method_5649(double x, double y, double z) { // squaredDistanceTo
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 pos) { // squaredDistanceTo
        return method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public double method_5858(class_1297 other) { // squaredDistanceTo
        return method_5649(other.x, other.y, other.z);
    }

    /** damage: an entity that has no health takes none, as in the game. */
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public Set<String> method_5752() { // getCommandTags
        return commandTags;
    }

    public boolean method_5780(String tag) { // addCommandTag
        return commandTags.size() < 1024 && commandTags.add(tag);
    }

    public boolean method_5738(String tag) { // removeCommandTag
        return commandTags.remove(tag);
    }
}
