// Stand-in for the Bukkit API (org.bukkit.Server): the members the plugin, framework and stand-ins call.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import org.bukkit.command.CommandMap;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getVersion();
    String getBukkitVersion();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    Player getPlayer(UUID id);
    Player getPlayerExact(String name);
    World getWorld(String name);
    List<World> getWorlds();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ConsoleCommandSender getConsoleSender();
    CommandMap getCommandMap();
    Inventory createInventory(InventoryHolder holder, int size, String title);
    boolean isPrimaryThread();
}
