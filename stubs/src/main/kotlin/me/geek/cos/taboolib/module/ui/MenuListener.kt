// Stand-in for TabooLib's menu listener: fills Linked elements on open and dispatches clicks to the menu's handlers.
package me.geek.cos.taboolib.module.ui

import me.geek.cos.taboolib.platform.PluginRuntime
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryOpenEvent
import org.bukkit.plugin.EventExecutor
import org.bukkit.plugin.Plugin

internal object MenuListener : Listener {

    fun register(plugin: Plugin) {
        val pm = Bukkit.getPluginManager()
        pm.registerEvent(InventoryOpenEvent::class.java, this, EventPriority.MONITOR, EventExecutor { _, e ->
            val event = e as? InventoryOpenEvent ?: return@EventExecutor
            val holder = MenuHolder.fromInventory(event.inventory) ?: return@EventExecutor
            val player = event.player as? Player ?: return@EventExecutor
            PluginRuntime.guard("menu ${holder.menu.title}") { holder.menu.open(player, holder) }
        }, plugin, true)
        // Only clicks reach the menu here. A drag over the menu is neither cancelled nor handled,
        // unlike TabooLib, which also passes InventoryDragEvent to the menu.
        pm.registerEvent(InventoryClickEvent::class.java, this, EventPriority.HIGH, EventExecutor { _, e ->
            val event = e as? InventoryClickEvent ?: return@EventExecutor
            val holder = MenuHolder.fromInventory(event.inventory) ?: return@EventExecutor
            val menu = holder.menu
            if (event.rawSlot < 0) return@EventExecutor
            if (event.rawSlot >= event.inventory.size) {
                if (menu.handLocked) event.isCancelled = true
                return@EventExecutor
            }
            if (menu.lockAll) event.isCancelled = true
            PluginRuntime.guard("menu click ${menu.title}") { menu.click(ClickEvent(event, menu.charAt(event.rawSlot)), holder) }
        }, plugin, false)
    }
}
