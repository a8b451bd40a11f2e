// Stand-in for Minecraft's relative entity move/look packets; angles are held as 1/256 turns, printed in degrees.
package net.minecraft.network.protocol.game;

public abstract class PacketPlayOutEntity {
    public final int id;
    public final boolean onGround;

    protected PacketPlayOutEntity(int id, boolean onGround) {
        this.id = id;
        this.onGround = onGround;
    }

    /**
     * Display only, with no counterpart in Minecraft: the signed byte times 360/256, rounded to a
     * tenth, so -64 prints -90.0.
     */
    static float degrees(byte angle) { return Math.round(angle * 3600f / 256f) / 10f; }

    public static class PacketPlayOutEntityLook extends PacketPlayOutEntity {
        public final byte yaw, pitch;

        public PacketPlayOutEntityLook(int id, byte yaw, byte pitch, boolean onGround) {
            super(id, onGround);
            this.yaw = yaw;
            this.pitch = pitch;
        }

        @Override
        public String toString() {
            return "PacketPlayOutEntityLook{id=" + id + ", yaw=" + degrees(yaw) + ", pitch=" + degrees(pitch) + ", onGround=" + onGround + "}";
        }
    }

    // Deltas are in 1/4096 of a block.
    public static class PacketPlayOutRelEntityMove extends PacketPlayOutEntity {
        public final short dx, dy, dz;

        public PacketPlayOutRelEntityMove(int id, short dx, short dy, short dz, boolean onGround) {
            super(id, onGround);
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
        }

        @Override
        public String toString() {
            return "PacketPlayOutRelEntityMove{id=" + id + ", dx=" + dx / 4096.0 + ", dy=" + dy / 4096.0 + ", dz=" + dz / 4096.0 + ", onGround=" + onGround + "}";
        }
    }
}
