// Stand-in for Bukkit's command map: commands by lower-case name, alias and "prefix:name".
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;

public class CraftCommandMap implements CommandMap {
    private final CraftServer server;
    private final Map<String, Command> known = new LinkedHashMap<>();

    CraftCommandMap(CraftServer server) { this.server = server; }

    @Override public synchronized boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        String name = command.getName().toLowerCase(Locale.ROOT).trim();
        known.put(prefix + ":" + name, command);
        boolean registered = known.putIfAbsent(name, command) == null;
        for (String alias : command.getAliases()) {
            String a = alias.toLowerCase(Locale.ROOT).trim();
            known.put(prefix + ":" + a, command);
            known.putIfAbsent(a, command);
        }
        return registered;
    }
    public synchronized Command getCommand(String name) { return known.get(name.toLowerCase(Locale.ROOT)); }

    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = strip(line).split(" ");
        if (parts.length == 0 || parts[0].isEmpty()) return false;
        Command cmd = getCommand(parts[0]);
        if (cmd == null) return false;
        // A failure is told to the sender and the output and true is returned, while Bukkit's
        // SimpleCommandMap rethrows it wrapped in a CommandException.
        try {
            cmd.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            server.print("[SEVERE] Unhandled exception executing '" + line + "' in " + cmd + ": " + t);
            t.printStackTrace();
        }
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String s = strip(line);
        int space = s.indexOf(' ');
        List<String> out = new ArrayList<>();
        if (space < 0) {
            synchronized (this) {
                // Adds matches without checking permission; Bukkit's map leaves out commands
                // failing testPermissionSilent for the sender.
                for (String label : known.keySet()) if (!label.contains(":") && label.startsWith(s.toLowerCase(Locale.ROOT))) out.add(label);
            }
            return out;
        }
        Command cmd = getCommand(s.substring(0, space));
        if (cmd == null) return out;
        String[] args = s.substring(space + 1).split(" ", -1);
        List<String> r = cmd.tabComplete(sender, s.substring(0, space), args);
        return r == null ? out : r;
    }

    private static String strip(String line) { return line.startsWith("/") ? line.substring(1) : line; }
}
