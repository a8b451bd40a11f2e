// Stand-in for CraftBukkit's offline player: the offline-mode uuid of a name.
package org.bukkit.craftbukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class CraftOfflinePlayer {
    public static UUID offlineUuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
}
