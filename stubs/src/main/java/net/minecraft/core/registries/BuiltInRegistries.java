// Stand-in for Minecraft's built-in registries: the entity types.
package net.minecraft.core.registries;

import net.minecraft.core.IRegistry;
import net.minecraft.world.entity.EntityTypes;

/**
 * Ids run 0 to 4 here, unlike Minecraft's.
 */
public final class BuiltInRegistries {
    public static final IRegistry<EntityTypes<?>> ENTITY_TYPE = new IRegistry<>(
            EntityTypes.ARMOR_STAND, EntityTypes.PLAYER, EntityTypes.PUFFERFISH, EntityTypes.TROPICAL_FISH, EntityTypes.ZOMBIE);

    private BuiltInRegistries() {}
}
