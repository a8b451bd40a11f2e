// Stand-in for authlib's PropertyMap: several properties per name, in insertion order.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String name, Property property) { return map.computeIfAbsent(name, k -> new ArrayList<>()).add(property); }

    /**
     * Returns a copy, not authlib's live view; changes don't reach the map.
     */
    public Collection<Property> get(String name) { return new ArrayList<>(map.getOrDefault(name, List.of())); }

    public Collection<Property> values() {
        List<Property> all = new ArrayList<>();
        map.values().forEach(all::addAll);
        return all;
    }


    @Override
    public String toString() { return values().toString(); }
}
