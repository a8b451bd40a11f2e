/*
 * Maps ItemsAdder custom item ids to ItemStacks, with a stone item as the fallback. The shared
 * isStart flag gates lookups. It is set when an instance is created while the ItemsAdder plugin is
 * already enabled, or when ItemsAdder fires its data-load event.
 */
package me.geek.cos.common.hook.impl

import dev.lone.itemsadder.api.CustomStack
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent
import me.geek.cos.GeekCosmetics
import me.geek.cos.api.CosmeticManager
import me.geek.cos.taboolib.common.platform.event.SubscribeEvent
import me.geek.cos.taboolib.library.xseries.XMaterial
import me.geek.cos.taboolib.platform.util.buildItem
import org.bukkit.Bukkit
import org.bukkit.inventory.ItemStack

class ItemsAdder {

    companion object {
        /**
         * Built once and returned by reference on every failed or disabled lookup.
         */
        val empty = buildItem(XMaterial.STONE) {
            name = "错误的物品命名"
            customModelData = 0
        }
        var isStart = false

        @SubscribeEvent
        fun onHook(e: ItemsAdderLoadDataEvent){
            isStart = true
            // Runs only after isStart is true, so any getItem call made during this reload
            // performs real lookups.
            CosmeticManager.cosLoad()
        }
    }

    init {
        if (Bukkit.getPluginManager().getPlugin("ItemsAdder")?.isEnabled == true){
            GeekCosmetics.say("&7软依赖 &fItemsAdder &7已兼容.")
            isStart = true
        }
    }

    fun getItem(id: String): ItemStack{
        return if (isStart) {
            // An id ItemsAdder does not know yields null, which falls through to the placeholder
            // and a debug message.
            CustomStack.getInstance(id)?.run {
                this.itemStack
            } ?: empty.also {
                GeekCosmetics.debug("ItemsAdder 物品获取识别...")
            }
        } else {
            empty
        }
    }
}
