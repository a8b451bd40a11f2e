// Stand-in for CraftBukkit's entity: id, uuid, location in a world, velocity, flags and metadata.
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {
    public static final double GROUND_Y = 64;
    private static final AtomicInteger IDS = new AtomicInteger(1);
    protected final int id = IDS.getAndIncrement();
    protected final UUID uuid;
    protected final EntityType type;
    protected volatile Location location;
    protected volatile Vector velocity = new Vector();
    protected volatile String customName;
    protected volatile boolean invulnerable, silent, gravity = true, dead;
    private final Map<String, List<MetadataValue>> metadata = new ConcurrentHashMap<>();

    public CraftEntity(Location location, EntityType type, UUID uuid) {
        this.location = location.clone(); this.type = type; this.uuid = uuid;
    }

    @Override public int getEntityId() { return id; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public EntityType getType() { return type; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    public CraftWorld world() { return (CraftWorld) location.getWorld(); }

    @Override public boolean teleport(Location to) {
        if (dead || to.getWorld() == null) return false;
        CraftWorld from = world();
        location = to.clone();
        if (from != to.getWorld()) { from.removeEntity(this); ((CraftWorld) to.getWorld()).addEntity(this); }
        return true;
    }
    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public void setVelocity(Vector v) { velocity = v.clone(); }
    // Nothing rides anything in the stand-in.
    @Override public Entity getVehicle() { return null; }

    // One tick: move by velocity; gravity pulls down to the ground (y 64) of the flat world; velocity decays.
    public void tick() {
        Vector v = velocity;
        Location l = location.clone();
        if (v.lengthSquared() == 0 && !(gravity && l.getY() > GROUND_Y)) return;
        double y0 = l.getY();
        l.add(v);
        if (gravity && y0 >= GROUND_Y && l.getY() < GROUND_Y) { l.setY(GROUND_Y); v.setY(0); }
        location = l;
        if (gravity && l.getY() > GROUND_Y) v.setY(v.getY() - 0.08);
        v.multiply(0.91);
        if (v.lengthSquared() < 1e-5) v.zero();
        velocity = v;
    }

    @Override public String getName() {
        if (customName != null) return customName;
        // The name is built from the enum constant with only its first letter raised, so
        // ARMOR_STAND gives "Armor stand" and TROPICAL_FISH gives "Tropical fish", while Bukkit
        // reports the game's English entity name, such as "Armor Stand".
        String n = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
    @Override public String getCustomName() { return customName; }
    @Override public void setCustomName(String name) { customName = name; }
    @Override public boolean isInvulnerable() { return invulnerable; }
    @Override public void setInvulnerable(boolean f) { invulnerable = f; }
    @Override public boolean isSilent() { return silent; }
    @Override public void setSilent(boolean f) { silent = f; }
    @Override public boolean hasGravity() { return gravity; }
    @Override public void setGravity(boolean g) { gravity = g; }
    @Override public void remove() { dead = true; world().removeEntity(this); }
    @Override public boolean isDead() { return dead; }

    @Override public void sendMessage(String message) {}
    @Override public Server getServer() { return Bukkit.getServer(); }
    @Override public boolean hasPermission(String node) { return isOp(); }
    public boolean isOp() { return false; }
    @Override public void setOp(boolean op) {}

    // One value per owning plugin under each key.
    @Override public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        list.add(value);
    }
    @Override public List<MetadataValue> getMetadata(String key) { List<MetadataValue> l = metadata.get(key); return l == null ? new ArrayList<>() : new ArrayList<>(l); }
    public Map<String, List<MetadataValue>> metadataView() { return metadata; }

    @Override public String toString() {
        Location l = location;
        return getClass().getSimpleName() + "{id=" + id + ", " + type + ", name=" + getName() + ", " + l.getWorld().getName()
                + String.format(" %.2f %.2f %.2f", l.getX(), l.getY(), l.getZ()) + "}";
    }
}
