// Stand-in for the Bukkit API (org.bukkit.entity.EntityType).
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true), ARMOR_STAND(true), ZOMBIE(true), PUFFERFISH(true), TROPICAL_FISH(true), PIG(true), COW(true),
    SHEEP(true), CHICKEN(true), VILLAGER(true), SKELETON(true), CREEPER(true), BAT(true), SLIME(true), PARROT(true),
    DROPPED_ITEM(false), ITEM_FRAME(false), ARROW(false), FALLING_BLOCK(false), UNKNOWN(false);

    private final boolean alive;

    EntityType(boolean alive) { this.alive = alive; }

    public boolean isAlive() { return alive; }
    public boolean isSpawnable() { return this != PLAYER && this != UNKNOWN; }
}
