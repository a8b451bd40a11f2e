// Stand-in for the v1_11_R1 serializer registry: its field names refer to the unversioned serializers.
package net.minecraft.server.v1_11_R1;

import net.minecraft.network.syncher.DataWatcherSerializer;

public final class DataWatcherRegistry {
    public static final DataWatcherSerializer<Boolean> h = net.minecraft.network.syncher.DataWatcherRegistry.BOOLEAN;

    private DataWatcherRegistry() {}
}
