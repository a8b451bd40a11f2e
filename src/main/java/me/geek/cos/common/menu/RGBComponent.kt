/*
 * Bundles a string, a Bukkit colour and an item stack into one value.
 */
package me.geek.cos.common.menu

import org.bukkit.Color
import org.bukkit.inventory.ItemStack

data class RGBComponent(
        val so : String,
        val color: Color,
        val itemStack : ItemStack
)
