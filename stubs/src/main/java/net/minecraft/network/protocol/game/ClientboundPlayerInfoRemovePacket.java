// Stand-in for Minecraft 1.20.1's player-info remove packet.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

public class ClientboundPlayerInfoRemovePacket {
    public final List<UUID> profileIds;

    public ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) { this.profileIds = List.copyOf(profileIds); }

    @Override
    public String toString() { return "ClientboundPlayerInfoRemovePacket{uuids=" + profileIds + "}"; }
}
