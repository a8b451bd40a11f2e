// Stand-in for the Bukkit API (org.bukkit.metadata.MetadataValue).
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();
    Plugin getOwningPlugin();
    void invalidate();
    default int asInt() { Object v = value(); return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(asString()); }
    default long asLong() { Object v = value(); return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(asString()); }
    default double asDouble() { Object v = value(); return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(asString()); }
    default float asFloat() { return (float) asDouble(); }
    default boolean asBoolean() { Object v = value(); return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(asString()); }
    default String asString() { return String.valueOf(value()); }
}
