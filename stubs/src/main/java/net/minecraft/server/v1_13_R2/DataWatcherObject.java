// Stand-in for the v1_13_R2 metadata key: the same as the unversioned one.
package net.minecraft.server.v1_13_R2;

import net.minecraft.network.syncher.DataWatcherSerializer;

public class DataWatcherObject<T> extends net.minecraft.network.syncher.DataWatcherObject<T> {
    public DataWatcherObject(int index, DataWatcherSerializer<T> serializer) { super(index, serializer); }
}
