/*
 * Holds a cosmetic's node, type, changeable color and displayed item.
 */
package me.geek.cos.common.carrier

import me.geek.cos.api.CosmeticType

import org.bukkit.inventory.ItemStack

data class SourceComponent(val node: String, val type: CosmeticType, var color: String, val itemStack: ItemStack)
