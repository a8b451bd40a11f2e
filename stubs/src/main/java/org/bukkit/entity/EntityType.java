// Stand-in for the Bukkit API (org.bukkit.entity.EntityType).
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true), ARMOR_STAND(true), ZOMBIE(true), PUFFERFISH(true), TROPICAL_FISH(true), UNKNOWN(false);

    private final boolean alive;

    EntityType(boolean alive) { this.alive = alive; }

    public boolean isAlive() { return alive; }
    public boolean isSpawnable() { return this != PLAYER && this != UNKNOWN; }
}
