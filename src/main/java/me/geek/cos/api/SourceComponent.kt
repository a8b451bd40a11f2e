/*
 * Holds one cosmetic's node, slot type, changeable color string and item stack.
 */
package me.geek.cos.api

import org.bukkit.inventory.ItemStack

data class SourceComponent(
    val node: String,
    val type: CosmeticType,
    var color: String,
    val itemStack: ItemStack
)
