// Stand-in for CraftBukkit's console sender: messages go to the server output.
package org.bukkit.craftbukkit;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class CraftConsoleSender implements ConsoleCommandSender {
    private final CraftServer server;

    CraftConsoleSender(CraftServer server) { this.server = server; }
    @Override public void sendMessage(String message) { server.print(message); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public Server getServer() { return server; }
    @Override public boolean hasPermission(String node) { return true; }
    /**
     * Does nothing, while CraftBukkit's console sender throws UnsupportedOperationException.
     */
    @Override public void setOp(boolean op) {}
}
