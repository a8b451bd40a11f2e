// Stand-in for CraftBukkit's world: flat (ground at y 64), holding its entities and players.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftLivingEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

/**
 * Holds a world's entities in a copy-on-write list, which the per-tick pass walks while entities
 * are spawned or removed; each block lookup builds a new block.
 */
public class CraftWorld implements World {
    private final String name;
    private final List<CraftEntity> entities = new CopyOnWriteArrayList<>();

    public CraftWorld(String name) { this.name = name; }

    @Override public String getName() { return name; }
    @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }
    @Override public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> l = new ArrayList<>();
        for (CraftEntity e : entities) if (e instanceof LivingEntity) l.add((LivingEntity) e);
        return l;
    }
    @Override public Entity spawnEntity(Location location, EntityType type) {
        if (!type.isSpawnable()) throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        Location at = location.clone();
        at.setWorld(this);
        CraftEntity e = type.isAlive() ? new CraftLivingEntity(at, type, UUID.randomUUID()) : new CraftEntity(at, type, UUID.randomUUID());
        addEntity(e);
        return e;
    }
    public void addEntity(CraftEntity e) { entities.add(e); }
    public void removeEntity(CraftEntity e) { entities.remove(e); }
    void tick() { for (CraftEntity e : entities) e.tick(); }

    @Override public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }
}
