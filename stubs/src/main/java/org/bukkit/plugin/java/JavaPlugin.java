// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): the server sets it up through init(...) before onLoad.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Bukkit's JavaPlugin also has config, command and resource-saving methods, and none of them exist
 * here.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder, file;
    private ClassLoader classLoader;
    private Logger logger;
    private boolean enabled;

    /**
     * This constructor is empty, but Bukkit's throws unless the class came from the server's
     * plugin class loader, and then initializes itself from that loader.
     */
    public JavaPlugin() {}

    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file, ClassLoader classLoader) {
        this.server = server; this.description = description; this.dataFolder = dataFolder; this.file = file;
        this.classLoader = classLoader;
        this.logger = CraftServer.pluginLogger(description.getName());
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    @Override public final String getName() { return description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final Server getServer() { return server; }
    @Override public Logger getLogger() { return logger; }
    @Override public final boolean isEnabled() { return enabled; }
    public final File getFile() { return file; }
    public final ClassLoader getClassLoader() { return classLoader; }

    // Only the plugin's own jar or directory is searched, not the parent class path.
    @Override public InputStream getResource(String path) {
        try {
            URL url = classLoader instanceof URLClassLoader ? ((URLClassLoader) classLoader).findResource(path) : getClass().getClassLoader().getResource(path);
            if (url == null) return null;
            java.net.URLConnection c = url.openConnection();
            c.setUseCaches(false);
            return c.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override public void onLoad() {}
    @Override public void onEnable() {}
    @Override public void onDisable() {}

    @Override public String toString() { return description == null ? getClass().getName() : description.getFullName(); }
}
