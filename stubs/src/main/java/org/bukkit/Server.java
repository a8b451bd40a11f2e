// Stand-in for the Bukkit API (org.bukkit.Server): the members the plugin, framework and stand-ins call.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();
    String getVersion();
    String getBukkitVersion();
    Logger getLogger();
    File getWorldContainer();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    Player getPlayer(UUID id);
    Player getPlayerExact(String name);
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer getOfflinePlayer(UUID id);
    World getWorld(String name);
    World getWorld(UUID id);
    List<World> getWorlds();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ConsoleCommandSender getConsoleSender();
    CommandMap getCommandMap();
    boolean dispatchCommand(CommandSender sender, String line);
    Inventory createInventory(InventoryHolder holder, int size);
    Inventory createInventory(InventoryHolder holder, int size, String title);
    boolean isPrimaryThread();
    int broadcastMessage(String message);
}
