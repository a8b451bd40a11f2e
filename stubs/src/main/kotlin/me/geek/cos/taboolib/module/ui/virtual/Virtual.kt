// Stand-in for TabooLib (module.ui.virtual): packet-only inventories; menus here always build ordinary inventories.
package me.geek.cos.taboolib.module.ui.virtual

import me.geek.cos.taboolib.module.ui.MenuHolder
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory

interface VirtualInventory : Inventory

class RemoteInventory

fun Player.openVirtualInventory(inventory: VirtualInventory): RemoteInventory {
    openInventory(inventory)
    return RemoteInventory()
}

fun RemoteInventory.inject(holder: MenuHolder) {}
