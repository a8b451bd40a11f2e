// Stand-in for the v1_12_R1 serializer registry: its field names refer to the unversioned serializers.
package net.minecraft.server.v1_12_R1;

import net.minecraft.network.syncher.DataWatcherSerializer;

public final class DataWatcherRegistry {
    public static final DataWatcherSerializer<String> d = net.minecraft.network.syncher.DataWatcherRegistry.STRING;
    public static final DataWatcherSerializer<net.minecraft.core.Vector3f> i = net.minecraft.network.syncher.DataWatcherRegistry.ROTATIONS;

    private DataWatcherRegistry() {}
}
