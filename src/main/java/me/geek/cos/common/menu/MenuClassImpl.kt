/*
 * Shows a player the cosmetic class menu built from a MenuData snapshot, which defaults to
 * Menu.classMenu at construction time. The inventory is built once per instance, on the first
 * open. Clicking an icon looks up a cosmetic class by the icon's cosType. On a hit it runs the
 * icon action and opens MenuInfoImpl for that class. On a miss it runs only the icon action.
 */
package me.geek.cos.common.menu

import me.geek.cos.api.CosmeticManager
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.taboolib.module.ui.buildMenu
import me.geek.cos.taboolib.module.ui.type.Basic
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory

class MenuClassImpl(private val player: Player, private val data: PlayerCosmeticData, private val menuData: MenuData = Menu.classMenu) {

    private val inventory: Inventory by lazy {
        val title = menuData.title.replacePlaceholder(player)
        return@lazy buildMenu<Basic>(title) {
            map(*menuData.layout)
            // The row count equals the number of layout strings, so a layout with three strings
            // gives a three-row inventory.
            rows(menuData.layout.size)
            for ((char, menuIcon) in menuData.icon) {
                set(char, menuIcon.parseItems(player)) menuIcon@{
                    // If no cached class exists for this cosType, only the plain action runs and
                    // the handler returns early without opening the info menu.
                    val cc = CosmeticManager.cosmeticClassCache[menuIcon.cosType] ?: run {
                        menuIcon.eval(player)
                        return@menuIcon
                    }
                    menuIcon.eval(player, cc)
                    MenuInfoImpl(player, data, cc).open()
                }
            }
            onClick(true)
        }
    }

    fun open() {
        player.openInventory(inventory)
    }

}
