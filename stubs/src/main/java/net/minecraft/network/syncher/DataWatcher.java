// Stand-in for Minecraft's entity metadata holder: Item (key + value) and its packed form sent in packets.
package net.minecraft.network.syncher;

import java.util.Optional;

public class DataWatcher {

    /**
     * Items here are immutable; Minecraft's can be changed and track a dirty flag.
     */
    public static class Item<T> {
        private final DataWatcherObject<T> object;
        private final T value;

        public Item(DataWatcherObject<T> object, T value) {
            this.object = object;
            this.value = value;
        }


        public PackedItem<T> value() { return new PackedItem<>(object.getIndex(), object.getSerializer(), value); }

        @Override
        public String toString() { return value().toString(); }
    }

    public static final class PackedItem<T> {
        public final int index;
        public final DataWatcherSerializer<T> serializer;
        public final T value;

        public PackedItem(int index, DataWatcherSerializer<T> serializer, T value) {
            this.index = index;
            this.serializer = serializer;
            this.value = value;
        }

        @Override
        public String toString() {
            Object v = value instanceof Optional<?> o ? o.map(String::valueOf).orElse("empty") : value;
            return index + ":" + serializer + "=" + v;
        }
    }
}
