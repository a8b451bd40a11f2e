/*
 * Builds and opens a player's main cosmetics menu from a MenuData layout and renders each
 * configured icon for that player. openMainUI maps the layout rows onto a Basic chest, sets one
 * item per layout character through parseMainIcon, and wires each slot's click to the icon's
 * action. parseMainIcon chooses the item by icon type: configured items, the player's own head,
 * worn or held gear, or the cosmetics on the player's bureau NPC. Any failure while building or
 * opening the menu is printed, and no menu is shown.
 */
package me.geek.cos.common.menu.impl

import me.geek.cos.api.CosmeticType
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.common.menu.Menu
import me.geek.cos.common.menu.MenuData
import me.geek.cos.common.menu.MenuIcon
import me.geek.cos.common.menu.MenuIconType
import me.geek.cos.taboolib.module.ui.MenuHolder
import me.geek.cos.taboolib.module.ui.type.Basic
import me.geek.cos.taboolib.module.ui.virtual.VirtualInventory
import me.geek.cos.taboolib.module.ui.virtual.inject
import me.geek.cos.taboolib.module.ui.virtual.openVirtualInventory
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem
import me.geek.cos.taboolib.platform.util.isNotAir
import me.geek.cos.utils.Heads
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

inline fun Player.openMainUI(data: PlayerCosmeticData, menuData: MenuData = Menu.mainMenu) {
    runCatching {
        val gui = Basic(menuData.title.replacePlaceholder(this))
        gui.map(*menuData.layout)
        // The row count equals the number of layout strings, so a layout of three strings gives a
        // three-row chest.
        gui.rows(menuData.layout.size)
        gui.handLocked(true)
        menuData.icon.forEach { (ch, icon) ->
            gui.set(ch, icon.parseMainIcon(this, data)) {
                // The icon's action is evaluated for the clicking player. A BUREAU icon opens the
                // class menu only after it has run.
                icon.eval(this.clicker)
                if (icon.norType == MenuIconType.BUREAU) openClassUI(data)
            }
        }
        // Passing true locks the menu, so clicks are cancelled and items cannot be taken out of
        // it.
        gui.onClick(true)
        val inv = gui.build()
        // A virtual inventory is opened with openVirtualInventory instead of openInventory, and
        // its MenuHolder, if one is found, is injected into the opened remote inventory. The
        // return stops it from also being opened as a plain inventory.
        if (inv is VirtualInventory) {
            val remoteInventory = this.openVirtualInventory(inv)
            MenuHolder.fromInventory(inv)?.let { remoteInventory.inject(it) }
            return
        }
        this.openInventory(inv)
    }.onFailure {
        it.printStackTrace()
    }
}

inline fun MenuIcon.parseMainIcon(player: Player, data: PlayerCosmeticData): ItemStack {
    return when (this.norType) {
        MenuIconType.NORMAL, MenuIconType.BUREAU -> {
            this.parseItems(player)
        }
        MenuIconType.PLAYER_INFO -> {
            // If the head lookup throws, a plain player head without the player's skin is used
            // instead. The icon's name and lore are still applied with placeholders.
            val itemStack = try {
                Heads.getHead(player.name)
            } catch (ex: Exception) {
               ItemStack(Material.PLAYER_HEAD)
            }
            buildItem(itemStack) {
                name = this@parseMainIcon.name.replacePlaceholder(player)
                lore.addAll(this@parseMainIcon.lore.replacePlaceholder(player))
            }
        }
        MenuIconType.PLAYER_MAIN_HAND -> {
            val itemInMainHand = player.inventory.itemInMainHand
            // The held item is shown as it is. An empty hand falls back to the parsed subIcon, or
            // to AIR if there is no subIcon, which leaves the slot empty.
            if (itemInMainHand.isNotAir()) itemInMainHand else this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_OFF_HAND -> {
            if (player.inventory.itemInOffHand.isNotAir()) player.inventory.itemInOffHand else this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_HELMET -> {
            // Armour slots can return null, so null is checked before isNotAir. A null slot and an
            // air slot both use the same subIcon-then-AIR fallback.
            val itemStack = player.inventory.helmet
            if (itemStack != null && itemStack.isNotAir()) itemStack else this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_CHEST -> {
            val itemStack = player.inventory.chestplate
            if (itemStack != null && itemStack.isNotAir()) itemStack else this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_LEGS -> {
            val itemStack = player.inventory.leggings
            if (itemStack != null && itemStack.isNotAir()) itemStack else this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_BOOT -> {
            val itemStack = player.inventory.boots
            if (itemStack != null && itemStack.isNotAir()) itemStack else this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_COS_HAT -> {
            // The NPC's cosmetic of this type is used. If there is no NPC or none of this type,
            // the icon falls back to subIcon, then to AIR.
            data.bureauNPC?.getSource(CosmeticType.HEAD)?.itemStack ?: this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_COS_PACK -> {
            data.bureauNPC?.getSource(CosmeticType.PACK)?.itemStack ?: this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_COS_BALLOON -> {
            data.bureauNPC?.getSource(CosmeticType.BALLOON)?.itemStack ?: this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        MenuIconType.PLAYER_COS_SOLE -> {
            data.bureauNPC?.getSource(CosmeticType.SOLE)?.itemStack ?: this.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
        }
        else -> {
            // Any icon type not handled above is rejected here. Because the exception reaches the
            // runCatching in openMainUI, the whole menu fails to open.
            throw IllegalStateException("改种类不支持在此菜单使用")
        }
    }
}
