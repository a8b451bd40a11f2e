// Stand-in for the Bukkit API (org.bukkit.command.CommandSender), permissions included.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    default void sendMessage(String... messages) { for (String m : messages) sendMessage(m); }
    String getName();
    Server getServer();
    boolean hasPermission(String node);
    boolean isOp();
    void setOp(boolean op);
}
