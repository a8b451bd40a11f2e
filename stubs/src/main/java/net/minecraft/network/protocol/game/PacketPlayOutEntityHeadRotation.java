// Stand-in for Minecraft's head rotation packet; yaw in 1/256 turns.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityHeadRotation {
    public final int id;
    public final byte yaw;

    public PacketPlayOutEntityHeadRotation(int id, byte yaw) {
        this.id = id;
        this.yaw = yaw;
    }

    @Override
    public String toString() { return "PacketPlayOutEntityHeadRotation{id=" + id + ", yaw=" + PacketPlayOutEntity.degrees(yaw) + "}"; }
}
