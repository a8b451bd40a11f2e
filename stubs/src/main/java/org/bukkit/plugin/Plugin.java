// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin).
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;
import org.bukkit.Server;

/**
 * Bukkit's interface also extends TabExecutor.
 */
public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    Server getServer();
    Logger getLogger();
    boolean isEnabled();
    InputStream getResource(String path);
    void onLoad();
    void onEnable();
    void onDisable();
}
