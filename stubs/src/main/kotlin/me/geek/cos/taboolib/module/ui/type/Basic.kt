// Stand-in for TabooLib (module.ui.type.Basic and Linked): a chest layout of characters, items and click handlers; Linked pages a list of elements.
package me.geek.cos.taboolib.module.ui.type

import me.geek.cos.taboolib.module.ui.ClickEvent
import me.geek.cos.taboolib.module.ui.MenuHolder
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

open class Basic(var title: String) {
    var rows = 1
    val slots = ArrayList<List<Char>>()
    val items = LinkedHashMap<Char, ItemStack>()
    val clickHandlers = HashMap<Char, ClickEvent.() -> Unit>()
    /** Clicks in the player's own inventory are cancelled. */
    var handLocked = true
    /** Clicks in the menu are cancelled. */
    var lockAll = true

    fun map(vararg slots: String) {
        this.slots.clear()
        slots.forEach { this.slots += it.toList() }
        if (rows < slots.size) rows = slots.size
    }

    fun rows(rows: Int) {
        this.rows = rows.coerceIn(1, 6)
    }

    fun handLocked(handLocked: Boolean) {
        this.handLocked = handLocked
    }

    fun onClick(lock: Boolean) {
        lockAll = lock
    }

    fun set(slot: Char, itemStack: ItemStack, onClick: ClickEvent.() -> Unit = {}) {
        items[slot] = itemStack
        clickHandlers[slot] = onClick
    }

    fun charAt(rawSlot: Int): Char = slots.getOrNull(rawSlot / 9)?.getOrNull(rawSlot % 9) ?: ' '

    open fun build(): Inventory {
        val holder = MenuHolder(this)
        val inventory = Bukkit.createInventory(holder, rows * 9, title)
        holder.inv = inventory
        slots.forEachIndexed { row, line ->
            line.forEachIndexed { col, c ->
                val slot = row * 9 + col
                if (slot < inventory.size) items[c]?.let { inventory.setItem(slot, it.clone()) }
            }
        }
        return inventory
    }

    /** A click on [rawSlot] of this menu's inventory. */
    open fun click(event: ClickEvent, holder: MenuHolder) {
        clickHandlers[event.slot]?.invoke(event)
    }

    /** The inventory is being opened for [player]. */
    open fun open(player: Player, holder: MenuHolder) {}
}

open class Linked<T>(title: String) : Basic(title) {
    var page = 0
    val menuSlots = ArrayList<Int>()
    private var elementsCallback: () -> List<T> = { emptyList() }
    private var generateCallback: (player: Player, element: T, index: Int, slot: Int) -> ItemStack = { _, _, _, _ -> ItemStack(org.bukkit.Material.AIR) }
    private var elementClick: (event: ClickEvent, element: T) -> Unit = { _, _ -> }

    fun slots(slots: List<Int>) {
        menuSlots.clear()
        menuSlots += slots
    }

    fun elements(elements: () -> List<T>) {
        elementsCallback = elements
    }

    fun onGenerate(callback: (player: Player, element: T, index: Int, slot: Int) -> ItemStack) {
        generateCallback = callback
    }

    fun onClick(callback: (event: ClickEvent, element: T) -> Unit) {
        elementClick = callback
    }

    fun page(page: Int) {
        this.page = page.coerceAtLeast(0)
    }

    private fun count() = elementsCallback().size

    fun hasNextPage(): Boolean = (page + 1) * menuSlots.size < count()

    fun hasPreviousPage(): Boolean = page > 0

    /** Element items are generated for the viewer when the inventory opens. */
    override fun build(): Inventory {
        val inventory = super.build()
        val holder = inventory.holder as MenuHolder
        val all = elementsCallback()
        menuSlots.forEachIndexed { i, slot ->
            val index = page * menuSlots.size + i
            if (index < all.size) holder.elements[slot] = all[index]
            if (slot < inventory.size) inventory.setItem(slot, null)
        }
        return inventory
    }

    @Suppress("UNCHECKED_CAST")
    override fun open(player: Player, holder: MenuHolder) {
        holder.elements.forEach { (slot, element) ->
            holder.inv.setItem(slot, generateCallback(player, element as T, page * menuSlots.size + menuSlots.indexOf(slot), slot))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun click(event: ClickEvent, holder: MenuHolder) {
        super.click(event, holder)
        if (holder.elements.containsKey(event.rawSlot)) elementClick(event, holder.elements[event.rawSlot] as T)
    }
}
