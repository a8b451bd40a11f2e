// Stand-in for CraftBukkit's player (the plugin casts to this versioned name): inventory, game mode, permissions and a record of what the client receives.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftOfflinePlayer;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.craftbukkit.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.inventory.CraftPlayerInventory;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class CraftPlayer extends CraftLivingEntity implements Player {
    // Listeners for packets the client sends; one returning false drops the packet.
    public static final List<BiPredicate<Player, Object>> INCOMING = new CopyOnWriteArrayList<>();
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Netty Server IO");
        t.setDaemon(true);
        return t;
    });

    private final CraftServer server;
    private final String name;
    private final CraftPlayerInventory inventory;
    private final CraftInventory crafting;
    private final GameProfile profile;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> chat = new CopyOnWriteArrayList<>(), titles = new CopyOnWriteArrayList<>();
    private final List<Object> packets = new ArrayList<>();
    private int packetMark;
    private volatile GameMode gameMode = GameMode.SURVIVAL;
    private volatile boolean sneaking, op, online = true;
    private volatile CraftInventoryView openView;

    public CraftPlayer(CraftServer server, String name, Location location) {
        super(location, EntityType.PLAYER, CraftOfflinePlayer.offlineUuid(name));
        this.server = server; this.name = name;
        inventory = new CraftPlayerInventory(this);
        crafting = new CraftInventory(this, 5, "Crafting");
        profile = new GameProfile(uuid, name);
    }

    public GameProfile getProfile() { return profile; }

    public void sendPacket(Object packet) { synchronized (packets) { packets.add(packet); } }
    public List<Object> getReceivedPackets() { synchronized (packets) { return new ArrayList<>(packets); } }
    // Packets recorded since the previous call (for the console's "packets").
    public List<Object> takeNewPackets() {
        synchronized (packets) {
            List<Object> l = new ArrayList<>(packets.subList(packetMark, packets.size()));
            packetMark = packets.size();
            return l;
        }
    }

    // A packet from the client: the listeners run on the network thread, the caller waits.
    public void receivePacket(Object packet) {
        try {
            NETWORK.submit(() -> {
                for (BiPredicate<Player, Object> l : INCOMING) {
                    try {
                        if (!l.test(this, packet)) return;
                    } catch (Throwable t) {
                        server.print("[SEVERE] Packet listener failed on " + packet + ": " + t);
                        t.printStackTrace();
                    }
                }
            }).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public List<String> getChat() { return new ArrayList<>(chat); }
    public List<String> getTitles() { return new ArrayList<>(titles); }
    public Set<String> permissions() { return permissions; }
    public void setOnline(boolean online) { this.online = online; }
    public CraftInventoryView getOpenView() { return openView; }

    @Override public String getName() { return name; }
    @Override public void sendMessage(String message) { chat.add(message); server.print("[" + name + "] chat: " + message); }
    @Override public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        String t = (title == null ? "" : title) + " / " + (subtitle == null ? "" : subtitle);
        titles.add(t);
        server.print("[" + name + "] title: " + t);
    }
    @Override public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean s) { sneaking = s; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }

    /**
     * Without op, only nodes added to permissions() count here. Bukkit's player also grants
     * registered nodes whose default allows non-operators.
     */
    @Override public boolean hasPermission(String node) { return op || permissions.contains(node); }
    /**
     * This stub only flips a flag. Bukkit's player also adds the player to, or removes them from,
     * the server's operator list.
     */
    @Override public void setOp(boolean op) { this.op = op; }

    @Override public GameMode getGameMode() { return gameMode; }
    /**
     * A null mode is not rejected here: it differs from the current mode, so the event fires with
     * null. Bukkit's player throws IllegalArgumentException for a null game mode.
     */
    @Override public void setGameMode(GameMode mode) {
        if (mode == gameMode) return;
        PlayerGameModeChangeEvent e = new PlayerGameModeChangeEvent(this, mode);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) gameMode = mode;
    }

    /**
     * No PlayerTeleportEvent is fired, so listeners cannot cancel or redirect the move here,
     * unlike Bukkit's player. Only a change of world raises an event.
     */
    @Override public boolean teleport(Location to) {
        World from = getWorld();
        if (!super.teleport(to)) return false;
        if (from != to.getWorld()) server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
        return true;
    }

    // The client moves itself: velocity is applied without gravity and fades out.
    @Override public void tick() {
        Vector v = velocity;
        if (v.lengthSquared() == 0) return;
        location = getLocation().add(v);
        v.multiply(0.6);
        if (v.lengthSquared() < 1e-4) v.zero();
        velocity = v;
    }

    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() { CraftInventoryView v = openView; return v != null ? v : new CraftInventoryView(this, crafting, "Crafting"); }
    @Override public InventoryView openInventory(Inventory inv) {
        if (openView != null) closeInventory();
        String title = inv instanceof CraftInventory ? ((CraftInventory) inv).getTitle() : "Chest";
        CraftInventoryView view = new CraftInventoryView(this, inv, title);
        InventoryOpenEvent e = new InventoryOpenEvent(view);
        server.getPluginManager().callEvent(e);
        if (e.isCancelled()) return null;
        openView = view;
        server.print("[" + name + "] open: " + title);
        return view;
    }
    @Override public void closeInventory() {
        CraftInventoryView view = openView;
        if (view == null) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (openView == view) openView = null;
        server.print("[" + name + "] close: " + view.getTitle());
    }
}
