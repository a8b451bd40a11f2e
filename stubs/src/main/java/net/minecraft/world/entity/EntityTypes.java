// Stand-in for Minecraft's entity types: the ones GeekCosmetics spawns through packets.
package net.minecraft.world.entity;

public final class EntityTypes<T> {
    public static final EntityTypes<Object> ARMOR_STAND = new EntityTypes<>("armor_stand");
    public static final EntityTypes<Object> ZOMBIE = new EntityTypes<>("zombie");
    public static final EntityTypes<Object> PUFFERFISH = new EntityTypes<>("pufferfish");
    public static final EntityTypes<Object> TROPICAL_FISH = new EntityTypes<>("tropical_fish");
    public static final EntityTypes<Object> PLAYER = new EntityTypes<>("player");

    private final String name;

    private EntityTypes(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
