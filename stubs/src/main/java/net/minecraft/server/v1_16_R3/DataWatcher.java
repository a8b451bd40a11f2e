// Stand-in for the v1_16_R3 metadata holder: the same Item as the unversioned one.
package net.minecraft.server.v1_16_R3;

public class DataWatcher {
    public static class Item<T> extends net.minecraft.network.syncher.DataWatcher.Item<T> {
        public Item(DataWatcherObject<T> object, T value) { super(object, value); }
    }
}
