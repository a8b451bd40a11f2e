// Stand-in for the Bukkit API (org.bukkit.entity.LivingEntity).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

public interface LivingEntity extends Entity {
    double getEyeHeight();
    Location getEyeLocation();
    EntityEquipment getEquipment();
    boolean isInvisible();
    void setInvisible(boolean invisible);
    boolean hasAI();
    void setAI(boolean ai);
    double getHealth();
    void setHealth(double health);
}
