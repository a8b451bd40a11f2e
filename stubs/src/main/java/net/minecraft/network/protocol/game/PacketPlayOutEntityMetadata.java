// Stand-in for Minecraft's entity metadata packet: entity id and packed metadata values.
package net.minecraft.network.protocol.game;

import java.util.List;

public class PacketPlayOutEntityMetadata {
    public final int id;
    public final List<?> packedItems;

    public PacketPlayOutEntityMetadata(int id, List<?> packedItems) {
        this.id = id;
        this.packedItems = List.copyOf(packedItems);
    }

    @Override
    public String toString() { return "PacketPlayOutEntityMetadata{id=" + id + ", values=" + packedItems + "}"; }
}
