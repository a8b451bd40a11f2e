// Stand-in for the Bukkit API (org.bukkit.World).
package org.bukkit;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public interface World {
    String getName();
    List<Entity> getEntities();
    List<LivingEntity> getLivingEntities();
    Entity spawnEntity(Location location, EntityType type);
    Block getBlockAt(int x, int y, int z);
}
