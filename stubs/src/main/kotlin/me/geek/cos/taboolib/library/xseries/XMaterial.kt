// Stand-in for XSeries (library.xseries.XMaterial): material names of the plugin's code and configs; parseMaterial matches Bukkit's Material by name.
package me.geek.cos.taboolib.library.xseries

import org.bukkit.Material

enum class XMaterial {
    AIR, STONE, CHEST, BARRIER, PLAYER_HEAD, POPPY, GRAY_STAINED_GLASS_PANE, RED_WOOL, LEATHER_HELMET,
    LEATHER_CHESTPLATE, LEATHER_HORSE_ARMOR, GOLDEN_HELMET, ELYTRA, ARROW, STRING, PAPER, NETHER_STAR, SLIME_BALL,
    BLAZE_POWDER, ARMOR_STAND;

    /**
     * This stub matches the exact constant name only; XSeries also resolves legacy material names.
     */
    fun parseMaterial(): Material? = Material.getMaterial(name)
}
