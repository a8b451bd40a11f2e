// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): removal of listeners from the server's registry.
package org.bukkit.event;

import org.bukkit.craftbukkit.CraftPluginManager;

public class HandlerList {
    public static void unregisterAll(Listener listener) { CraftPluginManager.unregister(l -> l.listener == listener); }
}
