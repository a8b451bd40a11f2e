// Stand-in for Minecraft 1.20.1's add-entity packet (living entities too); angles in 1/256 turns.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.world.entity.EntityTypes;

public class PacketPlayOutSpawnEntity {
    public final int id;
    public final UUID uuid;
    public final EntityTypes<?> type;
    public final double x, y, z;
    public final byte yaw, pitch, headYaw;
    public final int data;

    /**
     * Takes angles as bytes and no velocity; Minecraft's takes float degrees, a velocity and a
     * double head yaw.
     */
    public PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, byte pitch, byte yaw, EntityTypes<?> type, int data, byte headYaw) {
        this.id = id;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        this.pitch = pitch;
        this.yaw = yaw;
        this.type = type;
        this.data = data;
        this.headYaw = headYaw;
    }

    @Override
    public String toString() {
        return "PacketPlayOutSpawnEntity{id=" + id + ", uuid=" + uuid + ", type=" + type + ", x=" + x + ", y=" + y + ", z=" + z
                + ", yaw=" + PacketPlayOutEntity.degrees(yaw) + ", pitch=" + PacketPlayOutEntity.degrees(pitch)
                + ", headYaw=" + PacketPlayOutEntity.degrees(headYaw) + ", data=" + data + "}";
    }
}
