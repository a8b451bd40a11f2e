// Stand-in for CraftBukkit's Main: starts the stand-in server with a plugin jar and runs console lines from standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a server, starts its thread, loads plugins on that thread, then passes each line of
 * standard input to the console until input ends or the server stops.
 */
public final class Main {
    private Main() {}

    public static CraftServer start(File serverFolder, File pluginJarOrDir, String... standInPlugins) {
        CraftServer server = new CraftServer(serverFolder);
        server.startThread();
        server.runOnMain(() -> server.loadPlugins(pluginJarOrDir, standInPlugins));
        return server;
    }

    // Arguments: <pluginJarOrDir>? [--with ItemsAdder] [--with ModelEngine] [--dir <serverFolder>]
    public static void main(String[] args) throws Exception {
        File plugin = null, dir = new File("run");
        List<String> with = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--with") && i + 1 < args.length) with.add(args[++i]);
            else if (args[i].equals("--dir") && i + 1 < args.length) dir = new File(args[++i]);
            else plugin = new File(args[i]);
        }
        if (plugin != null && !plugin.exists()) { System.err.println("No such plugin: " + plugin); System.exit(1); }
        CraftServer server = start(dir, plugin, with.toArray(new String[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; server.isRunning() && (line = in.readLine()) != null; ) {
            try {
                server.console(line);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        server.stop();
        System.exit(0);
    }
}
