// Stand-in for Minecraft's registry: numeric ids by registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class IRegistry<T> {
    private final List<T> entries = new ArrayList<>();

    @SafeVarargs
    public IRegistry(T... values) { entries.addAll(List.of(values)); }

    public int getId(T value) { return entries.indexOf(value); }
}
