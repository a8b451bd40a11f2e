/*
 * Builds a menu from a MenuData layout and opens it for the player; clicking an icon opens the
 * info menu for that icon's cosmetic class. Virtual inventories open through the virtual path with
 * their menu holder attached, others open directly.
 */
package me.geek.cos.common.menu.impl

import me.geek.cos.api.CosmeticManager
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.common.menu.MenuData
import me.geek.cos.taboolib.module.ui.MenuHolder
import me.geek.cos.taboolib.module.ui.type.Basic
import me.geek.cos.taboolib.module.ui.virtual.VirtualInventory
import me.geek.cos.taboolib.module.ui.virtual.inject
import me.geek.cos.taboolib.module.ui.virtual.openVirtualInventory
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem
import org.bukkit.entity.Player

fun Player.openClassUI(playerData: PlayerCosmeticData, menuData: MenuData = me.geek.cos.common.menu.Menu.classMenu) {
    val title = menuData.title.replacePlaceholder(this)
    try {
        // Basic is created through its (String) constructor with the resolved title
        val constructor = Basic::class.java.getDeclaredConstructor(String::class.java)
        val basic = constructor.newInstance(title)
        basic.map(*menuData.layout)
        // The row count equals the number of layout lines, so three layout strings give three
        // rows.
        basic.rows(menuData.layout.size)
        menuData.icon.forEach { (ch, icon) ->
            basic.set(ch, buildItem(icon.mats) {
                name = icon.name
                lore.addAll(icon.lore)
                customModelData = icon.model
                hideAll()
            }) {
                // When no cached class matches the icon's cosType, the click does nothing.
                val cc = CosmeticManager.cosmeticClassCache[icon.cosType]
                if (cc != null) {
                    this@openClassUI.openInfoUI(playerData, cc, playerData.bureauNPC)
                }
            }
        }
        val inv = basic.build()
        if (inv is VirtualInventory) {
            val remote = openVirtualInventory(inv)
            val holder = MenuHolder.fromInventory(inv)
            // The holder is injected only when one is found for inv.
            if (holder != null) {
                remote.inject(holder)
            }
        } else {
            this.openInventory(inv)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
