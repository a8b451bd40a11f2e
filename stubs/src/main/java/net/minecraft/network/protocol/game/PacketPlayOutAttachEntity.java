// Stand-in for Minecraft's leash (attach) packet: the attached entity and its holder.
package net.minecraft.network.protocol.game;

public class PacketPlayOutAttachEntity {
    public final int attached, holding;

    public PacketPlayOutAttachEntity(int attached, int holding) {
        this.attached = attached;
        this.holding = holding;
    }

    @Override
    public String toString() { return "PacketPlayOutAttachEntity{attached=" + attached + ", holding=" + holding + "}"; }
}
