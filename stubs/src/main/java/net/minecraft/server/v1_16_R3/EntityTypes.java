// Stand-in for the v1_16_R3 entity types: the same objects as net.minecraft.world.entity.EntityTypes.
package net.minecraft.server.v1_16_R3;

public final class EntityTypes {
    public static final net.minecraft.world.entity.EntityTypes<?> ARMOR_STAND = net.minecraft.world.entity.EntityTypes.ARMOR_STAND;
    public static final net.minecraft.world.entity.EntityTypes<?> ZOMBIE = net.minecraft.world.entity.EntityTypes.ZOMBIE;
    public static final net.minecraft.world.entity.EntityTypes<?> PUFFERFISH = net.minecraft.world.entity.EntityTypes.PUFFERFISH;
    public static final net.minecraft.world.entity.EntityTypes<?> TROPICAL_FISH = net.minecraft.world.entity.EntityTypes.TROPICAL_FISH;

    private EntityTypes() {}
}
