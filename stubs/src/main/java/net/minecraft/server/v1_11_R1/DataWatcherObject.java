// Stand-in for the v1_11_R1 metadata key: the same as the unversioned one.
package net.minecraft.server.v1_11_R1;

import net.minecraft.network.syncher.DataWatcherSerializer;

public class DataWatcherObject<T> extends net.minecraft.network.syncher.DataWatcherObject<T> {
    public DataWatcherObject(int index, DataWatcherSerializer<T> serializer) { super(index, serializer); }
}
