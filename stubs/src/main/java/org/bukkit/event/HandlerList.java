// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): removal of listeners from the server's registry.
package org.bukkit.event;

import org.bukkit.craftbukkit.CraftPluginManager;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    static final HandlerList EMPTY = new HandlerList();

    public static void unregisterAll(Listener listener) { CraftPluginManager.unregister(l -> l.listener == listener); }
    public static void unregisterAll(Plugin plugin) { CraftPluginManager.unregister(l -> l.plugin == plugin); }
    public void unregister(Listener listener) { unregisterAll(listener); }
}
