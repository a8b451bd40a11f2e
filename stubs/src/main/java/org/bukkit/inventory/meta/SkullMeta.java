// Stand-in for the Bukkit API (org.bukkit.inventory.meta.SkullMeta).
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    boolean hasOwner();
    String getOwner();
    boolean setOwner(String owner);
    OfflinePlayer getOwningPlayer();
    boolean setOwningPlayer(OfflinePlayer owner);
    @Override SkullMeta clone();
}
