// Stand-in for Minecraft 1.20.1's player-info update packet: decodes its body from a PacketDataSerializer.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.PacketDataSerializer;

public class ClientboundPlayerInfoUpdatePacket {

    public enum a { ADD_PLAYER, INITIALIZE_CHAT, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME }

    public static final class Entry {
        public UUID uuid;
        public String name, displayName;
        public PropertyMap properties;
        /**
         * Fields of actions the packet lacks stay null here; Minecraft's entries get defaults.
         */
        public Integer gameMode, latency;
        public Boolean listed;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{uuid=").append(uuid);
            if (name != null) sb.append(", name=").append(name);
            if (properties != null) sb.append(", properties=").append(properties.values().stream().map(Property::getName).toList());
            if (gameMode != null) sb.append(", gameMode=").append(gameMode);
            if (listed != null) sb.append(", listed=").append(listed);
            if (latency != null) sb.append(", latency=").append(latency);
            if (displayName != null) sb.append(", displayName=").append(displayName);
            return sb.append('}').toString();
        }
    }

    private final EnumSet<a> actions;
    private final List<Entry> entries = new ArrayList<>();

    public ClientboundPlayerInfoUpdatePacket(PacketDataSerializer in) {
        actions = in.readEnumSet(a.class);
        for (int n = in.readVarInt(); n > 0; n--) {
            Entry e = new Entry();
            e.uuid = in.readUUID();
            for (a action : actions) {
                switch (action) {
                    case ADD_PLAYER -> { e.name = in.readUtf(16); e.properties = in.readGameProfileProperties(); }
                    // A present chat session throws here; Minecraft reads the session data.
                    case INITIALIZE_CHAT -> { if (in.readBoolean()) throw new UnsupportedOperationException("chat session data"); }
                    case UPDATE_GAME_MODE -> e.gameMode = in.readVarInt();
                    case UPDATE_LISTED -> e.listed = in.readBoolean();
                    case UPDATE_LATENCY -> e.latency = in.readVarInt();
                    // The display name stays raw JSON text; Minecraft parses it into a component.
                    case UPDATE_DISPLAY_NAME -> { if (in.readBoolean()) e.displayName = in.readUtf(); }
                }
            }
            entries.add(e);
        }
        if (in.readableBytes() > 0) throw new IllegalStateException(in.readableBytes() + " bytes left after player info");
    }


    @Override
    public String toString() { return "ClientboundPlayerInfoUpdatePacket{actions=" + actions + ", entries=" + entries + "}"; }
}
