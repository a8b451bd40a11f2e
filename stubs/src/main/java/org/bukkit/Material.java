// Stand-in for the Bukkit API (org.bukkit.Material): the materials the plugin's configs, code and tests use, and the armour for the console's "wear".
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, GRASS_BLOCK, CHEST, BARRIER, PLAYER_HEAD, POPPY, GRAY_STAINED_GLASS_PANE, RED_WOOL,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS, LEATHER_HORSE_ARMOR, IRON_HELMET, IRON_CHESTPLATE,
    IRON_LEGGINGS, IRON_BOOTS, GOLDEN_HELMET, GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS, DIAMOND_HELMET, DIAMOND_CHESTPLATE,
    DIAMOND_LEGGINGS, DIAMOND_BOOTS, NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS, CHAINMAIL_HELMET, CHAINMAIL_CHESTPLATE,
    CHAINMAIL_LEGGINGS, CHAINMAIL_BOOTS, ELYTRA, ARROW, TIPPED_ARROW, PAPER, NETHER_STAR, SLIME_BALL, BLAZE_POWDER;

    public boolean isAir() { return this == AIR; }

    public static Material getMaterial(String name) {
        try { return valueOf(name); } catch (IllegalArgumentException | NullPointerException e) { return null; }
    }

    // Accepts any case, spaces or dashes and a "minecraft:" prefix.
    public static Material matchMaterial(String name) {
        // A null name gives null here, unlike Bukkit, which throws on a null name.
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT);
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        return getMaterial(n.replaceAll("[\\s-]+", "_"));
    }
}
