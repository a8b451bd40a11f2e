// Stand-in for CraftBukkit's offline player: a name and its offline-mode uuid.
package org.bukkit.craftbukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftOfflinePlayer implements OfflinePlayer {
    private final String name;
    private final UUID uuid;

    public CraftOfflinePlayer(String name, UUID uuid) { this.name = name; this.uuid = uuid; }

    public static UUID offlineUuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return getPlayer() != null; }
    @Override public Player getPlayer() { return Bukkit.getPlayer(uuid); }
    @Override public boolean isOp() { return false; }
    @Override public String toString() { return "CraftOfflinePlayer{" + name + "}"; }
}
