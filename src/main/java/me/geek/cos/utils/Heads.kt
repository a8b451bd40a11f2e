package me.geek.cos.utils

import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.SkullMeta

object Heads {

    /** A player head item that shows the skin of the player with this name. */
    fun getHead(name: String): ItemStack {
        val item = ItemStack(Material.PLAYER_HEAD)
        val meta = item.itemMeta as SkullMeta
        meta.owner = name
        // getItemMeta hands back a copy, so the edited meta has to be set back on the item.
        item.itemMeta = meta
        return item
    }
}
