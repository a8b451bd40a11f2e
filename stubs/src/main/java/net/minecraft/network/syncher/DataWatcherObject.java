// Stand-in for Minecraft's entity metadata key: index + serializer.
package net.minecraft.network.syncher;

/**
 * Equality is by identity here; Minecraft's compares index.
 */
public class DataWatcherObject<T> {
    private final int index;
    private final DataWatcherSerializer<T> serializer;

    public DataWatcherObject(int index, DataWatcherSerializer<T> serializer) {
        this.index = index;
        this.serializer = serializer;
    }

    public int getIndex() { return index; }
    public DataWatcherSerializer<T> getSerializer() { return serializer; }

    @Override
    public String toString() { return index + ":" + serializer; }
}
