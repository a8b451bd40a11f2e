// Stand-in for the v1_13_R2 serializer registry: its field names refer to the unversioned serializers.
package net.minecraft.server.v1_13_R2;

import net.minecraft.network.syncher.DataWatcherSerializer;

public final class DataWatcherRegistry {
    public static final DataWatcherSerializer<Boolean> i = net.minecraft.network.syncher.DataWatcherRegistry.BOOLEAN;

    private DataWatcherRegistry() {}
}
