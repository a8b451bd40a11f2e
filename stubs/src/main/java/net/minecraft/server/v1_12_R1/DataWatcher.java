// Stand-in for the v1_12_R1 metadata holder: the same Item as the unversioned one.
package net.minecraft.server.v1_12_R1;

public class DataWatcher {
    public static class Item<T> extends net.minecraft.network.syncher.DataWatcher.Item<T> {
        public Item(DataWatcherObject<T> object, T value) { super(object, value); }
    }
}
