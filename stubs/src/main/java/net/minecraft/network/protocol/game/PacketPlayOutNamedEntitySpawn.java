// Stand-in for Minecraft 1.20.1's add-player packet; angles in 1/256 turns.
package net.minecraft.network.protocol.game;

import java.util.UUID;

public class PacketPlayOutNamedEntitySpawn {
    public final int id;
    public final UUID uuid;
    public final double x, y, z;
    public final byte yaw, pitch;

    /**
     * Takes raw values; Minecraft's 1.20.1 constructor takes the player entity.
     */
    public PacketPlayOutNamedEntitySpawn(int id, UUID uuid, double x, double y, double z, byte yaw, byte pitch) {
        this.id = id;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "PacketPlayOutNamedEntitySpawn{id=" + id + ", uuid=" + uuid + ", x=" + x + ", y=" + y + ", z=" + z
                + ", yaw=" + PacketPlayOutEntity.degrees(yaw) + ", pitch=" + PacketPlayOutEntity.degrees(pitch) + "}";
    }
}
