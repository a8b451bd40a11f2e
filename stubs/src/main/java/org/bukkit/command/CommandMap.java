// Stand-in for the Bukkit API (org.bukkit.command.CommandMap).
package org.bukkit.command;

import java.util.List;
import java.util.Map;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
    Command getCommand(String name);
    Map<String, Command> getKnownCommands();
    boolean dispatch(CommandSender sender, String line);
    List<String> tabComplete(CommandSender sender, String line);
}
