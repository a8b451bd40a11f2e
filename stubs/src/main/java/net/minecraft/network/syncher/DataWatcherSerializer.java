// Stand-in for Minecraft's entity metadata serializer: a named value type.
package net.minecraft.network.syncher;

public final class DataWatcherSerializer<T> {
    private final String name;

    public DataWatcherSerializer(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
