/*
 * Builds a paged colour picker for one player: main colours from rgbConfig fill the paged slots,
 * and clicking one calls parseSubColorItem, which lays out that colour's sub colours in the '@'
 * slots and records them in subColorBySlot. Clicking a sub-colour slot dyes the cosmetic item,
 * stores the choice on cosItems, re-equips the node on the NPC and refreshes the 'A' slot. Layout
 * characters from menuData pick the slots: '=' shows the selected main colour, '<' and '>' turn
 * pages, and any other icon runs its configured action. Nothing is built until open is first
 * called.
 */
package me.geek.cos.common.menu

import me.geek.cos.api.CosmeticClass
import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauNPC
import me.geek.cos.taboolib.module.ui.type.Linked
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.LeatherArmorMeta
import org.bukkit.inventory.meta.PotionMeta

class MenuColorImpl(
    val player: Player,
    val npc: BureauNPC,
    val cosItems: SourceComponent,
    val clazz: CosmeticClass? = null,
    private val menuData: MenuData = Menu.colorMenu,
    private val rgbConfig: RGBConfig = Menu.rgbConfig,
) {

    /**
     * The single '=' slot, where parseSubColorItem copies the clicked main-colour icon.
     */
    private var selectMainColorSlot = menuData.getCharSlot('=')
    private val air = ItemStack(Material.AIR)
    /**
     * All '@' slots in the order getCharSlots returns them; the slot at index i receives the i-th
     * sub colour.
     */
    private val selectSubColorSlot = menuData.getCharSlots('@')
    /**
     * Maps a raw slot to the sub colour shown there; parseSubColorItem fills and prunes it, and
     * the '@' click handler reads it.
     */
    val subColorBySlot = linkedMapOf<Int, RGBComponent>()

    /**
     * The 'A' slot, which shows the cosmetic item and is refreshed after each recolour.
     */
    var cosItemSlot = menuData.getCharSlot('A')

    /**
     * Built on first open and reused, so the page, selection slots and subColorBySlot persist while
     * this instance lives.
     */
    private val inventory: Inventory by lazy {
        // With no RGB scheme the paged list would have no main colours, so the first open throws
        // instead.
        if (rgbConfig.data.isEmpty()) {
            throw IllegalStateException("颜色配置错误,你最少需要保留一种RGB配色方案...")
        }
        val menu = Linked<RGB>(menuData.title.replacePlaceholder(player)).apply {
            map(*menuData.layout)
            rows(menuData.layout.size)
            slots(menuData.mainColorUISlots)
            elements { rgbConfig.data }
            // Each main colour is drawn from the '#' icon, with {0} in the name replaced by the
            // colour's main value and the item tinted by parseColor; if there is no '#' icon,
            // generation throws.
            onGenerate { player, element, _, _ ->
                menuData.icon['#']?.let { icon ->
                    buildItem(icon.mats) {
                        name = icon.name.replacePlaceholder(player).replace("{0}", element.main)
                        lore += icon.lore.replacePlaceholder(player)
                        color = element.parseColor()
                        customModelData = icon.model
                        hideAll()
                    }
                }
                    ?: throw IllegalStateException("找不到主颜色图标配置...")
            }
            onClick { e, element ->
                parseSubColorItem(e.clickEvent(), element)
            }
            // Every configured icon character is bound to its slots; characters without a case
            // below run their item actions, with clazz passed when it is not null.
            menuData.icon.forEach { (ch, item) ->
                when (ch) {
                    'A' -> {
                        set(ch, cosItems.itemStack)
                    }
                    '<' -> {
                        set(ch, buildItem(item.mats) {
                            name = item.name.replacePlaceholder(player)
                            customModelData = item.model
                            lore += item.lore.replacePlaceholder(player)
                        }) {
                            item.eval(player)
                            // The icon's action runs on every click, but the page only changes
                            // when one exists in that direction; build is then called again and
                            // reopened so the new page shows.
                            if (hasPreviousPage()) {
                                page(page - 1)
                                player.openInventory(build())
                            }
                        }
                    }
                    '>' -> {
                        set(ch, buildItem(item.mats) {
                            name = item.name.replacePlaceholder(player)
                            customModelData = item.model
                            lore += item.lore.replacePlaceholder(player)
                        }) {
                            item.eval(player)
                            if (hasNextPage()) {
                                page(page + 1)
                                player.openInventory(build())
                            }
                        }
                    }
                    '=' -> {
                        set(ch, ItemStack(Material.AIR))
                    }
                    '@' -> {
                        set(ch, ItemStack(Material.AIR)) {
                            // Only sub-colour slots filled by the last main-colour click are in
                            // subColorBySlot; a click on an emptied slot finds nothing and does
                            // nothing.
                            subColorBySlot[rawSlot]?.let { com ->
                                val itemMeta = cosItems.itemStack.itemMeta
                                // Only leather armour and potion metas take a colour; for other
                                // items the meta stays unchanged, but the choice is still stored
                                // on cosItems and the NPC still re-equipped.
                                when (itemMeta) {
                                    is LeatherArmorMeta -> {
                                        itemMeta.setColor(com.color)
                                        cosItems.itemStack.itemMeta = itemMeta
                                    }
                                    is PotionMeta -> {
                                        itemMeta.setColor(com.color)
                                        cosItems.itemStack.itemMeta = itemMeta
                                    }
                                    else -> {
                                        // ignore
                                    }
                                }
                                cosItems.color = com.so
                                // Re-equips the node on the NPC so it shows the new colour, then
                                // puts the updated item back into the 'A' slot.
                                npc.equipCosmetic(cosItems.node, true)
                                inventory.setItem(cosItemSlot, cosItems.itemStack)
                            }
                        }
                    }
                    else -> {
                        set(ch, item.parseItems(player)) {
                            clazz?.let { item.eval(player, it) } ?: item.eval(player)
                        }
                    }
                }
            }
        }
        // The lazy inventory holds the result of this first build.
        menu.build()
    }

    fun open() {
        player.openInventory(inventory)
    }

    internal fun parseSubColorItem(event: InventoryClickEvent, rgb: RGB) {
        // Copies the clicked main-colour icon into the '=' slot so the player sees which main
        // colour is selected; the clicked inventory is the page on screen.
        event.inventory.setItem(selectMainColorSlot, event.currentItem)
        // Sub-colour items are built from the '@' icon, so a missing one throws.
        val icon = menuData.icon['@'] ?: throw IllegalStateException(" 找不到副颜色图标配置...")

        // subItems must hold at least size entries, since indices below size are read from it.
        val subItems = rgb.getSubItems(icon)
        val size = rgb.getSubItem().size
        // Sub-colour slots beyond the colours this RGB defines are cleared and dropped from
        // subColorBySlot.
        // With 3 sub colours and 5 '@' slots, slots 4 and 5 become air and stop responding.
        selectSubColorSlot.forEachIndexed { index, c ->
            if (index < size) {
                val item = subItems[index]
                event.inventory.setItem(c, item.itemStack)
                subColorBySlot[c] = item
            } else {
                event.inventory.setItem(c, air)
                subColorBySlot.remove(c)
            }
        }
    }
}
