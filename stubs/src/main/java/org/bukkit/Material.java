// Stand-in for the Bukkit API (org.bukkit.Material): the materials the plugin's configs and code use plus common ones.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(true, false), CAVE_AIR(true, false), VOID_AIR(true, false), WATER(true, false), LAVA(true, false), FIRE(true, false),
    STONE(true, true), GRASS_BLOCK(true, true), DIRT(true, true), COBBLESTONE(true, true), OAK_PLANKS(true, true), BEDROCK(true, true),
    SAND(true, true), GRAVEL(true, true), GOLD_BLOCK(true, true), IRON_BLOCK(true, true), DIAMOND_BLOCK(true, true), EMERALD_BLOCK(true, true),
    OAK_LOG(true, true), GLASS(true, true), CHEST(true, true), CRAFTING_TABLE(true, true), FURNACE(true, true), TORCH(true, true),
    BARRIER(true, true), GLOWSTONE(true, true), SEA_LANTERN(true, true), BEACON(true, true), OBSIDIAN(true, true), TNT(true, true),
    BOOKSHELF(true, true), ANVIL(true, true), HOPPER(true, true), OAK_SIGN(true, true), PLAYER_HEAD(true, true), ZOMBIE_HEAD(true, true),
    SKELETON_SKULL(true, true), CREEPER_HEAD(true, true), DRAGON_HEAD(true, true), PUMPKIN(true, true), CARVED_PUMPKIN(true, true), JACK_O_LANTERN(true, true),
    CACTUS(true, true), OAK_SAPLING(true, true), POPPY(true, true), DANDELION(true, true), WHITE_STAINED_GLASS_PANE(true, true), ORANGE_STAINED_GLASS_PANE(true, true),
    MAGENTA_STAINED_GLASS_PANE(true, true), LIGHT_BLUE_STAINED_GLASS_PANE(true, true), YELLOW_STAINED_GLASS_PANE(true, true), LIME_STAINED_GLASS_PANE(true, true), PINK_STAINED_GLASS_PANE(true, true), GRAY_STAINED_GLASS_PANE(true, true),
    LIGHT_GRAY_STAINED_GLASS_PANE(true, true), CYAN_STAINED_GLASS_PANE(true, true), PURPLE_STAINED_GLASS_PANE(true, true), BLUE_STAINED_GLASS_PANE(true, true), BROWN_STAINED_GLASS_PANE(true, true), GREEN_STAINED_GLASS_PANE(true, true),
    RED_STAINED_GLASS_PANE(true, true), BLACK_STAINED_GLASS_PANE(true, true), WHITE_WOOL(true, true), ORANGE_WOOL(true, true), MAGENTA_WOOL(true, true), LIGHT_BLUE_WOOL(true, true),
    YELLOW_WOOL(true, true), LIME_WOOL(true, true), PINK_WOOL(true, true), GRAY_WOOL(true, true), LIGHT_GRAY_WOOL(true, true), CYAN_WOOL(true, true),
    PURPLE_WOOL(true, true), BLUE_WOOL(true, true), BROWN_WOOL(true, true), GREEN_WOOL(true, true), RED_WOOL(true, true), BLACK_WOOL(true, true),
    GLASS_PANE(true, true), LEATHER_HELMET(false, true),
    LEATHER_CHESTPLATE(false, true), LEATHER_LEGGINGS(false, true), LEATHER_BOOTS(false, true), LEATHER_HORSE_ARMOR(false, true), IRON_HELMET(false, true), IRON_CHESTPLATE(false, true),
    IRON_LEGGINGS(false, true), IRON_BOOTS(false, true), GOLDEN_HELMET(false, true), GOLDEN_CHESTPLATE(false, true), GOLDEN_LEGGINGS(false, true), GOLDEN_BOOTS(false, true),
    DIAMOND_HELMET(false, true), DIAMOND_CHESTPLATE(false, true), DIAMOND_LEGGINGS(false, true), DIAMOND_BOOTS(false, true), NETHERITE_HELMET(false, true), NETHERITE_CHESTPLATE(false, true),
    NETHERITE_LEGGINGS(false, true), NETHERITE_BOOTS(false, true), CHAINMAIL_HELMET(false, true), CHAINMAIL_CHESTPLATE(false, true), CHAINMAIL_LEGGINGS(false, true), CHAINMAIL_BOOTS(false, true),
    TURTLE_HELMET(false, true), ELYTRA(false, true), SHIELD(false, true), WOODEN_SWORD(false, true), STONE_SWORD(false, true), IRON_SWORD(false, true),
    GOLDEN_SWORD(false, true), DIAMOND_SWORD(false, true), NETHERITE_SWORD(false, true), IRON_PICKAXE(false, true), DIAMOND_PICKAXE(false, true), GOLDEN_PICKAXE(false, true),
    IRON_AXE(false, true), DIAMOND_AXE(false, true), GOLDEN_AXE(false, true), IRON_SHOVEL(false, true), DIAMOND_SHOVEL(false, true), IRON_HOE(false, true),
    DIAMOND_HOE(false, true), BOW(false, true), CROSSBOW(false, true), TRIDENT(false, true), ARROW(false, true), SPECTRAL_ARROW(false, true),
    TIPPED_ARROW(false, true), FISHING_ROD(false, true), CARROT_ON_A_STICK(false, true), STICK(false, true), STRING(false, true), FEATHER(false, true),
    LEATHER(false, true), PAPER(false, true), BOOK(false, true), WRITABLE_BOOK(false, true), WRITTEN_BOOK(false, true), ENCHANTED_BOOK(false, true),
    NETHER_STAR(false, true), DIAMOND(false, true), EMERALD(false, true), GOLD_INGOT(false, true), IRON_INGOT(false, true), GOLD_NUGGET(false, true),
    IRON_NUGGET(false, true), COAL(false, true), REDSTONE(false, true), QUARTZ(false, true), SLIME_BALL(false, true), ENDER_PEARL(false, true),
    ENDER_EYE(false, true), BLAZE_ROD(false, true), BLAZE_POWDER(false, true), BONE(false, true), POTION(false, true), SPLASH_POTION(false, true), LINGERING_POTION(false, true),
    GLASS_BOTTLE(false, true), EXPERIENCE_BOTTLE(false, true), ARMOR_STAND(false, true), LEAD(false, true), NAME_TAG(false, true), SADDLE(false, true),
    COMPASS(false, true), CLOCK(false, true), MAP(false, true), FILLED_MAP(false, true), APPLE(false, true), GOLDEN_APPLE(false, true),
    BREAD(false, true), COOKIE(false, true), CAKE(false, true), CARROT(false, true), MELON_SLICE(false, true), FIREWORK_ROCKET(false, true),
    FIREWORK_STAR(false, true), SNOWBALL(false, true), EGG(false, true), BUCKET(false, true), WATER_BUCKET(false, true), TOTEM_OF_UNDYING(false, true),
    HEART_OF_THE_SEA(false, true), NAUTILUS_SHELL(false, true), PRISMARINE_SHARD(false, true), RABBIT_FOOT(false, true), WHITE_DYE(false, true), ORANGE_DYE(false, true),
    MAGENTA_DYE(false, true), LIGHT_BLUE_DYE(false, true), YELLOW_DYE(false, true), LIME_DYE(false, true), PINK_DYE(false, true), GRAY_DYE(false, true),
    LIGHT_GRAY_DYE(false, true), CYAN_DYE(false, true), PURPLE_DYE(false, true), BLUE_DYE(false, true), BROWN_DYE(false, true), GREEN_DYE(false, true),
    RED_DYE(false, true), BLACK_DYE(false, true);

    private final boolean block, item;

    Material(boolean block, boolean item) { this.block = block; this.item = item; }

    public boolean isBlock() { return block; }
    public boolean isItem() { return item; }
    public boolean isAir() { return this == AIR || this == CAVE_AIR || this == VOID_AIR; }

    public static Material getMaterial(String name) {
        try { return valueOf(name); } catch (IllegalArgumentException | NullPointerException e) { return null; }
    }

    // Accepts any case, spaces or dashes and a "minecraft:" prefix.
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        return getMaterial(n.replaceAll("[\\s-]+", "_"));
    }
}
