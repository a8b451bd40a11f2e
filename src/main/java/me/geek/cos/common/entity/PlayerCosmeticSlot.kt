/*
 * Pairs a worn cosmetic with the item stack its carrier displays.
 */
package me.geek.cos.common.entity

import com.google.gson.annotations.Expose

import me.geek.cos.api.Cosmetic

import org.bukkit.inventory.ItemStack

data class PlayerCosmeticSlot(
    var cosmetic: Cosmetic? = null,
    @Expose var itemStack: ItemStack? = null
)
