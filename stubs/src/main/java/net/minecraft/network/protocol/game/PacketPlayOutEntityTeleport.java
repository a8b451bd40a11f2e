// Stand-in for Minecraft's entity teleport packet; angles in 1/256 turns.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityTeleport {
    public final int id;
    public final double x, y, z;
    public final byte yaw, pitch;
    public final boolean onGround;

    /**
     * Takes raw values; Minecraft's 1.20.1 constructor takes the entity instead.
     */
    public PacketPlayOutEntityTeleport(int id, double x, double y, double z, byte yaw, byte pitch, boolean onGround) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
    }

    @Override
    public String toString() {
        return "PacketPlayOutEntityTeleport{id=" + id + ", x=" + x + ", y=" + y + ", z=" + z + ", yaw=" + PacketPlayOutEntity.degrees(yaw)
                + ", pitch=" + PacketPlayOutEntity.degrees(pitch) + ", onGround=" + onGround + "}";
    }
}
