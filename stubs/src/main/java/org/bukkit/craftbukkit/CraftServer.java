// Stand-in for CraftBukkit's server: worlds, players, plugins, a 20 ticks/s main thread and the README's console.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs one server thread that processes a tick every 50 ms (the scheduler first, then each world),
 * and between ticks runs work queued by runOnMain, which blocks the caller until the work finishes
 * and rethrows its failure. console(line) turns a text line into a join, move, click, packet dump
 * or command, runs it on that thread, and returns the lines that print produced meanwhile, because
 * print also copies each line into the capture list set for that call. waitTicks sleeps on
 * tickLock until the tick counter advances. stop disables the plugins on the main thread, then
 * ends the loop and shuts down the scheduler pool.
 */
public class CraftServer implements Server {
    private static volatile CraftServer instance;
    private final File folder;
    private final Map<String, CraftWorld> worlds = new LinkedHashMap<>();
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final CraftPluginManager pluginManager = new CraftPluginManager(this);
    private final CraftCommandMap commandMap = new CraftCommandMap(this);
    private final CraftConsoleSender console = new CraftConsoleSender(this);
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final List<String> output = new ArrayList<>();
    private final Object tickLock = new Object();
    private volatile List<String> capture;
    private volatile long tick;
    private volatile boolean running;
    private Thread mainThread;

    public CraftServer(File folder) {
        this.folder = folder;
        instance = this;
        Bukkit.setServer(this);
        worlds.put("world", new CraftWorld("world"));
        worlds.put("world_nether", new CraftWorld("world_nether"));
        new File(folder, "plugins").mkdirs();
    }

    // ---- output ----
    public void print(String text) {
        synchronized (output) {
            for (String line : String.valueOf(text).split("\n", -1)) {
                System.out.println(line);
                output.add(line);
                List<String> c = capture;
                if (c != null) c.add(line);
            }
        }
    }
    public List<String> output() { synchronized (output) { return new ArrayList<>(output); } }

    public static Logger pluginLogger(String name) {
        Logger l = Logger.getLogger("StandIn." + name);
        l.setUseParentHandlers(false);
        for (Handler h : l.getHandlers()) l.removeHandler(h);
        SimpleFormatter f = new SimpleFormatter();
        l.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                String level = r.getLevel() == Level.INFO ? "" : "[" + r.getLevel() + "] ";
                String msg = level + "[" + name + "] " + f.formatMessage(r);
                if (instance != null) instance.print(msg); else System.out.println(msg);
                if (r.getThrown() != null) r.getThrown().printStackTrace();
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return l;
    }

    // ---- main thread ----
    public void startThread() {
        running = true;
        mainThread = new Thread(this::loop, "Server thread");
        mainThread.start();
    }

    private void loop() {
        long next = System.nanoTime();
        while (running) {
            long now = System.nanoTime();
            if (now >= next) {
                doTick();
                next += 50_000_000L;
                if (now - next > 1_000_000_000L) next = now;
                continue;
            }
            try {
                Runnable r = queue.poll(next - now, TimeUnit.NANOSECONDS);
                if (r != null) r.run();
            } catch (InterruptedException e) {
                break;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void doTick() {
        long current = tick + 1;
        try {
            scheduler.tick(current);
            for (CraftWorld w : worlds.values()) w.tick();
        } catch (Throwable t) {
            print("[SEVERE] Exception in tick " + current + ": " + t);
            t.printStackTrace();
        }
        synchronized (tickLock) { tick = current; tickLock.notifyAll(); }
    }

    public long currentTick() { return tick; }

    public void runOnMain(Runnable r) {
        if (isPrimaryThread() || !running) { r.run(); return; }
        FutureTask<Void> task = new FutureTask<>(r, null);
        queue.add(task);
        try {
            task.get();
        } catch (java.util.concurrent.ExecutionException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            if (c instanceof Error) throw (Error) c;
            throw new RuntimeException(c);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void waitTicks(long n) {
        long target = tick + n;
        synchronized (tickLock) {
            while (tick < target && running) {
                try { tickLock.wait(100); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
            }
        }
    }

    // ---- plugins ----
    private static final Map<String, String> STAND_INS = Map.of(
            "ItemsAdder", "dev.lone.itemsadder.StandInItemsAdder",
            "ModelEngine", "com.ticxo.modelengine.StandInModelEngine");

    public void loadPlugins(File pluginJarOrDir, String... standIns) {
        List<JavaPlugin> loaded = new ArrayList<>();
        for (String name : standIns) {
            String cls = STAND_INS.getOrDefault(name, name);
            try {
                JavaPlugin p = (JavaPlugin) Class.forName(cls).getDeclaredConstructor().newInstance();
                p.init(this, new PluginDescriptionFile(name, "1.0", cls), new File(folder, "plugins/" + name), null, CraftServer.class.getClassLoader());
                loaded.add(p);
            } catch (Throwable t) {
                print("[SEVERE] Could not load stand-in plugin " + name + ": " + t);
                t.printStackTrace();
            }
        }
        if (pluginJarOrDir != null) {
            try {
                loaded.add(loadPlugin(pluginJarOrDir));
            } catch (Throwable t) {
                print("[SEVERE] Could not load " + pluginJarOrDir + ": " + t);
                t.printStackTrace();
            }
        }
        for (JavaPlugin p : loaded) {
            print("[" + p.getName() + "] Loading " + p.getDescription().getFullName());
            pluginManager.plugins.add(p);
            try {
                p.onLoad();
            } catch (Throwable t) {
                pluginManager.plugins.remove(p);
                print("[SEVERE] Error initializing " + p.getDescription().getFullName() + ": " + t);
                t.printStackTrace();
            }
        }
        for (Plugin p : pluginManager.plugins) pluginManager.enablePlugin(p);
        print("Done! (" + pluginManager.plugins.size() + " plugins)");
    }

    private JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, CraftServer.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException("no plugin.yml in " + file);
        Map<String, String> top = new LinkedHashMap<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(yml.openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                int c = line.indexOf(':');
                // Only top-level "key: value" lines are read, and only name, version and main are
                // used afterwards, so commands, dependencies and nested YAML are ignored, unlike
                // Bukkit's full plugin.yml parsing.
                if (c <= 0 || Character.isWhitespace(line.charAt(0)) || line.startsWith("#")) continue;
                top.put(line.substring(0, c).trim(), line.substring(c + 1).trim().replaceAll("^['\"]|['\"]$", ""));
            }
        }
        PluginDescriptionFile desc = new PluginDescriptionFile(top.get("name"), top.get("version"), top.get("main"));
        JavaPlugin p = (JavaPlugin) loader.loadClass(desc.getMain()).getDeclaredConstructor().newInstance();
        p.init(this, desc, new File(folder, "plugins/" + desc.getName()), file, loader);
        return p;
    }

    public void stop() {
        if (!running) return;
        runOnMain(() -> {
            print("Stopping the server");
            for (CraftPlayer p : players) p.closeInventory();
            pluginManager.disablePlugins();
        });
        running = false;
        queue.add(() -> {});
        if (!isPrimaryThread() && mainThread != null) {
            try { mainThread.join(5000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        scheduler.shutdown();
        synchronized (tickLock) { tickLock.notifyAll(); }
    }
    public boolean isRunning() { return running; }

    // ---- players ----
    public CraftPlayer join(String name) {
        CraftPlayer p = new CraftPlayer(this, name, new Location(worlds.get("world"), 0, CraftEntity.GROUND_Y, 0));
        players.add(p);
        p.world().addEntity(p);
        PlayerJoinEvent e = new PlayerJoinEvent(p, "§e" + name + " joined the game");
        pluginManager.callEvent(e);
        if (e.getJoinMessage() != null && !e.getJoinMessage().isEmpty()) print(e.getJoinMessage());
        return p;
    }

    public void quit(CraftPlayer p) {
        if (!players.contains(p)) return;
        p.closeInventory();
        PlayerQuitEvent e = new PlayerQuitEvent(p, "§e" + p.getName() + " left the game");
        pluginManager.callEvent(e);
        players.remove(p);
        p.setOnline(false);
        p.world().removeEntity(p);
        if (e.getQuitMessage() != null && !e.getQuitMessage().isEmpty()) print(e.getQuitMessage());
    }

    // ---- console ----
    private final Object consoleLock = new Object();

    // Runs one console line (on the main thread) and returns what was printed meanwhile.
    public List<String> console(String line) {
        List<String> cap = Collections.synchronizedList(new ArrayList<>());
        synchronized (consoleLock) {
            capture = cap;
            try {
                String stripped = line.stripLeading();
                String[] args = stripped.trim().split("\\s+");
                if (stripped.isBlank() || stripped.startsWith("#")) return new ArrayList<>();
                if (args[0].equals("wait")) waitTicks(args.length > 1 ? Long.parseLong(args[1]) : 1);
                else if (args[0].equals("stop")) stop();
                else runOnMain(() -> {
                    try {
                        handle(stripped, args);
                    } catch (Throwable e) {
                        if (e instanceof IllegalArgumentException) print(e.getMessage());
                        else { print("Error: " + e); e.printStackTrace(); }
                    }
                });
            } finally {
                capture = null;
            }
        }
        synchronized (cap) { return new ArrayList<>(cap); }
    }

    private CraftPlayer player(String name) {
        for (CraftPlayer p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        throw new IllegalArgumentException("no player " + name + " online");
    }

    private static void need(String[] args, int min, String usage) { if (args.length < min) throw new IllegalArgumentException("usage: " + usage); }

    private void handle(String line, String[] args) {
        if (line.startsWith("/")) { dispatchCommand(console, line.substring(1)); return; }
        switch (args[0]) {
            case "join": need(args, 2, "join <player>");
                for (CraftPlayer p : players) if (p.getName().equalsIgnoreCase(args[1])) throw new IllegalArgumentException(args[1] + " is already online");
                join(args[1]); break;
            case "quit": need(args, 2, "quit <player>"); quit(player(args[1])); break;
            case "op": need(args, 2, "op <player>"); player(args[1]).setOp(true); print("Made " + args[1] + " a server operator"); break;
            case "perm": need(args, 3, "perm <player> <node>"); player(args[1]).permissions().add(args[2]); print("Gave " + args[1] + " " + args[2]); break;
            case "as": {
                need(args, 3, "as <player> /<command>");
                String cmd = line.substring(line.indexOf(args[1], 2) + args[1].length()).trim();
                dispatchCommand(player(args[1]), cmd.startsWith("/") ? cmd.substring(1) : cmd);
                break;
            }
            case "tab": {
                need(args, 3, "tab <player|console> /<partial>");
                String partial = line.substring(line.indexOf(args[1], 3) + args[1].length() + 1);
                CommandSender s = args[1].equalsIgnoreCase("console") ? console : player(args[1]);
                print(String.join(", ", commandMap.tabComplete(s, partial)));
                break;
            }
            case "move": {
                need(args, 5, "move <player> <x> <y> <z> [<yaw> <pitch>]");
                CraftPlayer p = player(args[1]);
                Location l = p.getLocation();
                l.setX(Double.parseDouble(args[2])); l.setY(Double.parseDouble(args[3])); l.setZ(Double.parseDouble(args[4]));
                if (args.length >= 7) { l.setYaw(Float.parseFloat(args[5])); l.setPitch(Float.parseFloat(args[6])); }
                p.teleport(l);
                break;
            }
            case "world": {
                need(args, 3, "world <player> <world>");
                CraftWorld w = worlds.get(args[2]);
                if (w == null) throw new IllegalArgumentException("no world " + args[2]);
                CraftPlayer p = player(args[1]);
                Location l = p.getLocation();
                l.setWorld(w);
                p.teleport(l);
                break;
            }
            case "gamemode": need(args, 3, "gamemode <player> <mode>"); player(args[1]).setGameMode(GameMode.valueOf(args[2].toUpperCase(Locale.ROOT))); break;
            case "sneak": need(args, 3, "sneak <player> on|off"); player(args[1]).setSneaking(args[2].equalsIgnoreCase("on")); break;
            case "wear": {
                need(args, 4, "wear <player> <HEAD|CHEST|LEGS|FEET|HAND|OFF_HAND> <MATERIAL>");
                Material m = Material.matchMaterial(args[3]);
                if (m == null) throw new IllegalArgumentException("no material " + args[3]);
                player(args[1]).getInventory().setItem(EquipmentSlot.valueOf(args[2].toUpperCase(Locale.ROOT)), new ItemStack(m));
                break;
            }
            case "leftclick": {
                need(args, 5, "leftclick <player> <x> <y> <z>");
                CraftPlayer p = player(args[1]);
                pluginManager.callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK,
                        p.getWorld().getBlockAt(Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4])), EquipmentSlot.HAND));
                break;
            }
            case "rightclick": need(args, 3, "rightclick <player> <target>");
                pluginManager.callEvent(new PlayerInteractEntityEvent(player(args[1]), player(args[2]), EquipmentSlot.HAND)); break;
            case "use": {
                need(args, 4, "use <player> <entityId> attack|interact");
                int id = Integer.parseInt(args[2]);
                CraftPlayer p = player(args[1]);
                p.receivePacket(args[3].equalsIgnoreCase("attack") ? net.minecraft.network.protocol.game.PacketPlayInUseEntity.attack(id)
                        : net.minecraft.network.protocol.game.PacketPlayInUseEntity.interact(id, true));
                break;
            }
            case "click": {
                need(args, 3, "click <player> <slot> [LEFT|RIGHT|SHIFT_LEFT]");
                CraftPlayer p = player(args[1]);
                InventoryView view = p.getOpenView();
                if (view == null) throw new IllegalArgumentException(args[1] + " has no inventory open");
                int slot = Integer.parseInt(args[2]);
                if (slot < 0 || slot >= view.countSlots()) throw new IllegalArgumentException("slot out of range: " + slot);
                // Not cancelled: the plain click takes nothing away, as the stand-in has no cursor.
                pluginManager.callEvent(new InventoryClickEvent(view, slot, args.length > 3 ? ClickType.valueOf(args[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT));
                break;
            }
            case "show": {
                need(args, 2, "show <player>");
                InventoryView view = player(args[1]).getOpenInventory();
                Inventory inv = player(args[1]).getOpenView() == null ? view.getBottomInventory() : view.getTopInventory();
                print(view.getTitle());
                for (int i = 0; i < inv.getSize(); i++) {
                    ItemStack s = inv.getItem(i);
                    if (s != null) print(i + ": " + describe(s));
                }
                break;
            }
            case "packets": {
                need(args, 2, "packets <player>");
                CraftPlayer p = player(args[1]);
                String last = null;
                int n = 0;
                for (Object o : p.takeNewPackets()) {
                    String s = String.valueOf(o);
                    if (s.equals(last)) { n++; continue; }
                    if (last != null) print("[" + p.getName() + "] packet: " + last + (n > 1 ? " (x" + n + ")" : ""));
                    last = s; n = 1;
                }
                if (last != null) print("[" + p.getName() + "] packet: " + last + (n > 1 ? " (x" + n + ")" : ""));
                break;
            }
            case "entities":
                for (CraftWorld w : worlds.values()) for (Entity e : w.getEntities()) {
                    Location l = e.getLocation();
                    StringBuilder b = new StringBuilder(String.format(Locale.ROOT, "%d %s %s %s %.2f %.2f %.2f", e.getEntityId(), e.getType(), e.getName(), w.getName(), l.getX(), l.getY(), l.getZ()));
                    for (Map.Entry<String, List<MetadataValue>> m : ((CraftEntity) e).metadataView().entrySet())
                        for (MetadataValue v : m.getValue()) b.append(' ').append(m.getKey()).append('=').append(v.value());
                    print(b.toString());
                }
                break;
            case "money": {
                need(args, 3, "money <player> <amount>");
                UUID id = CraftOfflinePlayer.offlineUuid(args[1]);
                CraftEconomy.setBalance(id, Double.parseDouble(args[2]));
                print(args[1] + " balance: " + CraftEconomy.getBalance(id));
                break;
            }
            default: throw new IllegalArgumentException("unknown console line: " + line);
        }
    }

    private static String describe(ItemStack s) {
        StringBuilder b = new StringBuilder(s.getType().name());
        if (s.getAmount() != 1) b.append(" x").append(s.getAmount());
        ItemMeta m = s.hasItemMeta() ? s.getItemMeta() : null;
        if (m != null && m.hasDisplayName()) b.append(' ').append(m.getDisplayName());
        if (m != null && m.hasLore()) b.append(" / ").append(String.join(" | ", m.getLore()));
        return b.toString();
    }

    // ---- Server ----
    @Override public String getVersion() { return "StandIn (MC: 1.20.1)"; }
    @Override public String getBukkitVersion() { return "1.20.1-R0.1-SNAPSHOT"; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players)); }
    @Override public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase(Locale.ROOT);
        // After an exact match fails, the first player in join order whose name starts with the
        // prefix is returned, whereas Bukkit picks the prefix match whose name length is closest.
        for (CraftPlayer p : players) if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) return p;
        return null;
    }
    @Override public Player getPlayer(UUID id) { for (CraftPlayer p : players) if (p.getUniqueId().equals(id)) return p; return null; }
    @Override public Player getPlayerExact(String name) { for (CraftPlayer p : players) if (p.getName().equalsIgnoreCase(name)) return p; return null; }
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    @Override public CraftPluginManager getPluginManager() { return pluginManager; }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public CraftCommandMap getCommandMap() { return commandMap; }
    public boolean dispatchCommand(CommandSender sender, String line) {
        if (commandMap.dispatch(sender, line)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }
    @Override public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size <= 0 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        return new CraftInventory(holder, size, title);
    }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
}
