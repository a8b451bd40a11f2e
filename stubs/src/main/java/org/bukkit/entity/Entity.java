// Stand-in for the Bukkit API (org.bukkit.entity.Entity).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable, CommandSender {
    int getEntityId();
    UUID getUniqueId();
    EntityType getType();
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    Entity getVehicle();
    String getCustomName();
    void setCustomName(String name);
    boolean isInvulnerable();
    void setInvulnerable(boolean flag);
    boolean isSilent();
    void setSilent(boolean flag);
    boolean hasGravity();
    void setGravity(boolean gravity);
    void remove();
    boolean isDead();
}
