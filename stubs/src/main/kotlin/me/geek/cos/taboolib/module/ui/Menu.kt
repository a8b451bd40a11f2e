// Stand-in for TabooLib (module.ui): chest menus Basic and Linked<T>, their holder, click events and buildMenu.
package me.geek.cos.taboolib.module.ui

import me.geek.cos.taboolib.module.ui.type.Basic
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder

/** The holder of a built menu inventory; clicks in the inventory reach [menu]. */
class MenuHolder(val menu: Basic) : InventoryHolder {
    lateinit var inv: Inventory

    /** Element of a Linked menu shown in each slot, as of the build. */
    val elements = LinkedHashMap<Int, Any?>()

    override fun getInventory(): Inventory = inv

    companion object {
        fun fromInventory(inventory: Inventory): MenuHolder? = inventory.holder as? MenuHolder
    }
}

/** A click in a menu: the Bukkit event, the slot's layout character and the clicked inventory. */
class ClickEvent(private val event: InventoryClickEvent, val slot: Char) {
    val clicker: Player get() = event.whoClicked as Player
    val rawSlot: Int get() = event.rawSlot
    val inventory: Inventory get() = event.inventory
    fun clickEvent(): InventoryClickEvent = event
}

inline fun <reified T : Basic> buildMenu(title: String, builder: T.() -> Unit): Inventory {
    val menu = T::class.java.getDeclaredConstructor(String::class.java).newInstance(title)
    builder(menu)
    return menu.build()
}
