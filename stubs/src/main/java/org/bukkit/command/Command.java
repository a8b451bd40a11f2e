// Stand-in for the Bukkit API (org.bukkit.command.Command): a command registered in the CommandMap.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private String permission, permissionMessage;
    private List<String> aliases;

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name; this.aliases = new ArrayList<>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) { return new ArrayList<>(); }

    /**
     * Checks the whole node once, while Bukkit splits it on ';' and passes if any part is held.
     */
    public boolean testPermissionSilent(CommandSender target) { return permission == null || permission.isEmpty() || target.hasPermission(permission); }
    public boolean testPermission(CommandSender target) {
        if (testPermissionSilent(target)) return true;
        target.sendMessage(permissionMessage != null ? permissionMessage : "§cI'm sorry, but you do not have permission to perform this command.");
        return false;
    }
    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    @Override public String toString() { return getClass().getName() + "(" + name + ")"; }
}
