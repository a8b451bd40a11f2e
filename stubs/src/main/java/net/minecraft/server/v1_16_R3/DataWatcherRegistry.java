// Stand-in for the v1_16_R3 serializer registry: its field names refer to the unversioned serializers.
package net.minecraft.server.v1_16_R3;

import java.util.Optional;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.syncher.DataWatcherSerializer;

public final class DataWatcherRegistry {
    public static final DataWatcherSerializer<Byte> a = net.minecraft.network.syncher.DataWatcherRegistry.BYTE;
    public static final DataWatcherSerializer<String> d = net.minecraft.network.syncher.DataWatcherRegistry.STRING;
    public static final DataWatcherSerializer<Optional<IChatBaseComponent>> f = net.minecraft.network.syncher.DataWatcherRegistry.OPTIONAL_COMPONENT;
    public static final DataWatcherSerializer<net.minecraft.core.Vector3f> k = net.minecraft.network.syncher.DataWatcherRegistry.ROTATIONS;

    private DataWatcherRegistry() {}
}
