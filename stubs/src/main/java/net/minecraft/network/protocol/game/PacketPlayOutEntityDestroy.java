// Stand-in for Minecraft's remove-entities packet.
package net.minecraft.network.protocol.game;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy {
    private final int[] ids;

    public PacketPlayOutEntityDestroy(int... ids) { this.ids = ids.clone(); }

    public int[] getIds() { return ids.clone(); }

    @Override
    public String toString() { return "PacketPlayOutEntityDestroy{ids=" + Arrays.toString(ids) + "}"; }
}
