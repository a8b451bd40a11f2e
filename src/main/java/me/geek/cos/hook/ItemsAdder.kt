/*
 * Looks up ItemsAdder custom items by id and returns a shared stone fallback when the hook has not
 * started or the id gives nothing. The start flag is set at construction if the plugin is already
 * enabled, or later by the data-load event, which also reloads the cosmetic manager.
 */
package me.geek.cos.hook

import dev.lone.itemsadder.api.CustomStack
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent
import me.geek.cos.GeekCosmetics
import me.geek.cos.api.CosmeticManager
import me.geek.cos.taboolib.common.platform.event.SubscribeEvent
import me.geek.cos.taboolib.library.xseries.XMaterial
import me.geek.cos.taboolib.platform.util.buildItem
import org.bukkit.Bukkit
import org.bukkit.inventory.ItemStack

/**
 * ItemsAdder
 */
class ItemsAdder {

    companion object {
        /**
         * Built once, so every failed lookup returns this same instance.
         */
        val empty = buildItem(XMaterial.STONE) {
            name = "错误的物品命名"
            customModelData = 0
        }

        var isStart : Boolean = false

        @SubscribeEvent
        fun onHook(e : ItemsAdderLoadDataEvent) {
            isStart = true
            CosmeticManager.reload()
        }
    }

    init {
        Bukkit.getPluginManager().getPlugin("ItemsAdder")?.let {
            if (it.isEnabled) {
                GeekCosmetics.say("&7软依赖 &fItemsAdder &7已兼容.")
                isStart = true
            }
        }
    }

    fun getItem(id : String) : ItemStack {
        // Until the flag is set, every id resolves to the fallback.
        if (isStart) {
            CustomStack.getInstance(id)?.itemStack?.let {
                return it
            } ?: GeekCosmetics.debug("ItemsAdder 物品获取识别...")
            return empty
        } else {
            return empty
        }
    }

}
