// Stand-in for the Bukkit API (org.bukkit.command.CommandSender), permissions included.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    Server getServer();
    boolean hasPermission(String node);
    void setOp(boolean op);
}
