// Stand-in for the Bukkit API (org.bukkit.metadata.FixedMetadataValue): a fixed value owned by a plugin.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) { owner = owningPlugin; this.value = value; }
    @Override public Object value() { return value; }
    @Override public Plugin getOwningPlugin() { return owner; }
    @Override public String toString() { return String.valueOf(value); }
}
