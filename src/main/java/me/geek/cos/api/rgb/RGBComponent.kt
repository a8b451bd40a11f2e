/*
 * Immutable value pairing the so string with a color and item.
 */
package me.geek.cos.api.rgb

import org.bukkit.Color
import org.bukkit.inventory.ItemStack

data class RGBComponent(val so : String, val color: Color, val itemStack: ItemStack)
