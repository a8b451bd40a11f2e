// Stand-in for Minecraft's metadata serializer registry: the serializers GeekCosmetics uses.
package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.core.Vector3f;
import net.minecraft.network.chat.IChatBaseComponent;

public final class DataWatcherRegistry {
    /**
     * These serializers only carry a name for printing; Minecraft's also write and read values.
     */
    public static final DataWatcherSerializer<Byte> BYTE = new DataWatcherSerializer<>("byte");
    public static final DataWatcherSerializer<Boolean> BOOLEAN = new DataWatcherSerializer<>("boolean");
    public static final DataWatcherSerializer<String> STRING = new DataWatcherSerializer<>("string");
    public static final DataWatcherSerializer<Optional<IChatBaseComponent>> OPTIONAL_COMPONENT = new DataWatcherSerializer<>("optional_component");
    public static final DataWatcherSerializer<Vector3f> ROTATIONS = new DataWatcherSerializer<>("rotations");

    private DataWatcherRegistry() {}
}
