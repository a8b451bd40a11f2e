// Stand-in for Minecraft's entity velocity packet: components in 1/8000 block per tick.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityVelocity {
    public final int id, x, y, z;

    public PacketPlayOutEntityVelocity(int id, int x, int y, int z) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "PacketPlayOutEntityVelocity{id=" + id + ", x=" + x / 8000.0 + ", y=" + y / 8000.0 + ", z=" + z / 8000.0 + "}";
    }
}
