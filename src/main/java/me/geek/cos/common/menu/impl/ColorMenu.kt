/*
 * A colour picker for a cosmetic item worn by an NPC, built as a paged inventory. The main colour
 * slots list the configured RGB schemes. Clicking one of them calls parseSubColorItem, which fills
 * the '@' slots with that scheme's sub-colours and records each slot's component in
 * subColorBySlot. Clicking a filled '@' slot then tints the cosmetic, stores the colour on it,
 * re-equips it on the NPC and refreshes the preview slot. The inventory is created on the first
 * open() call, so configuration errors surface there.
 */
package me.geek.cos.common.menu.impl

import me.geek.cos.GeekCosmetics
import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauNPC
import me.geek.cos.common.menu.Menu
import me.geek.cos.common.menu.MenuData
import me.geek.cos.common.menu.RGB
import me.geek.cos.common.menu.RGBComponent
import me.geek.cos.common.menu.RGBConfig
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

/**
 * Holds the menu state for one player and one cosmetic; menuData and rgbConfig default to the
 * values held on Menu.
 */
class ColorMenu(
    val player: Player,
    val npc: BureauNPC,
    private val cosItems: SourceComponent,
    private val menuData: MenuData = Menu.colorMenu,
    private val rgbConfig: RGBConfig = Menu.rgbConfig
) {

    /**
     * Layout slot marked '=', where the last clicked main colour icon is copied as the current
     * selection.
     */
    private var selectMainColorSlot = menuData.getCharSlot('=')
    private val air = ItemStack(Material.AIR)

    /**
     * All layout slots marked '@', in layout order; parseSubColorItem fills them in this order.
     */
    private val selectSubColorSlot = menuData.getCharSlots('@')

    // 副颜色槽位 -> 对应的颜色组件
    private val subColorBySlot = mutableMapOf<Int, RGBComponent>()

    /**
     * Layout slot marked 'A', which shows the cosmetic and is rewritten after each sub-colour is
     * applied.
     */
    private var cosItemSlot = menuData.getCharSlot('A')

    /**
     * Built lazily on first open; a page button opens a rebuilt inventory, so parseSubColorItem
     * edits the inventory that was clicked.
     */
    private val inventory: Inventory by lazy {
        // Throws when no RGB scheme is configured, so the menu is never built without main colours
        // to page through.
        if (rgbConfig.data.isEmpty()) throw IllegalStateException("颜色配置错误,你最少需要保留一种RGB配色方案...")
        Linked<RGB>(menuData.title.replacePlaceholder(player)).apply {
            map(*menuData.layout)
            rows(menuData.layout.size)
            slots(menuData.mainColorUISlots)
            elements { rgbConfig.data }
            // Each main colour icon comes from the '#' icon config: "{0}" in its name becomes the
            // scheme's main value and the item is tinted with parseColor; a missing '#' config
            // throws while the page is generated.
            onGenerate { player, element, _, _ ->
                (menuData.icon['#']?.let {
                    it.mats.buildItem(builder = {
                        this.name = it.name.replacePlaceholder(player).replace("{0}", element.main)
                        lore += it.lore.replacePlaceholder(player)
                        this.color = element.parseColor()
                        this.customModelData = it.model
                        hideAll()
                    })
                } ?: throw IllegalStateException("找不到主颜色图标配置..."))
            }
            onClick { it, element -> parseSubColorItem(it.clickEvent(), element) }
            // Binds contents and click handlers per configured icon character; characters other
            // than '@', 'A', '=', '<' and '>' get nothing here.
            menuData.icon.forEach { (ch, icon) ->
                when (ch) {
                    '@' -> {
                        set(ch, ItemStack(Material.AIR)) {
                            val event = this
                            GeekCosmetics.debug("clickEvent: slot: ${event.rawSlot} icon: $ch")
                            // Only '@' slots filled by parseSubColorItem have an entry in
                            // subColorBySlot, so clicks on empty sub-colour slots do nothing.
                            subColorBySlot[event.rawSlot]?.let {
                                GeekCosmetics.debug("icon by @ 准备上色")
                                // Bukkit hands out a copy of the item meta, so the changed meta
                                // has to be set back on the item to take effect.
                                val meta = cosItems.itemStack.itemMeta
                                if (meta is LeatherArmorMeta) {
                                    meta.color = it.color
                                    cosItems.itemStack.itemMeta = meta
                                } else if (meta is PotionMeta) {
                                    meta.color = it.color
                                    cosItems.itemStack.itemMeta = meta
                                }
                                // This runs even when the meta is neither leather armour nor
                                // potion, so the stored colour changes although the item's look
                                // does not.
                                cosItems.color = it.so
                                // 刷新COS
                                npc.equipCosmetic(cosItems.node, true)
                                // The 'A' slot was filled once at build time, so it must be set
                                // again to show the recoloured item.
                                event.inventory.setItem(cosItemSlot, cosItems.itemStack)
                            }
                        }
                    }
                    'A' -> {
                        set(ch, cosItems.itemStack)
                    }
                    '=' -> {
                        set(ch, ItemStack(Material.AIR))
                    }
                    '<' -> {
                        // Previous-page button: name, lore and model come from the '<' icon config
                        // with placeholders resolved for the player.
                        icon.mats.buildItem(builder = {
                            name = icon.name.replacePlaceholder(player)
                            customModelData = icon.model
                            lore += icon.lore.replacePlaceholder(player)
                        }).also {
                            set(ch, it) {
                                icon.eval(clicker)
                                // The action runs on every click, but the page only changes when a
                                // previous page exists; the inventory is rebuilt and reopened to
                                // show it.
                                if (hasPreviousPage()) {
                                    page(page - 1)
                                    player.openInventory(build())
                                }
                            }
                        }
                    }

                    '>' -> {
                        // Next-page button, built and handled the same way as '<' but moving
                        // forward.
                        icon.mats.buildItem(builder = {
                            name = icon.name.replacePlaceholder(player)
                            customModelData = icon.model
                            lore += icon.lore.replacePlaceholder(player)
                        }).also {
                            set(ch, it) {
                                icon.eval(clicker)
                                if (hasNextPage()) {
                                    page(page + 1)
                                    player.openInventory(build())
                                }
                            }
                        }
                    }
                }
            }
        }.build()
    }

    /**
     * Every call opens the same lazily built inventory; the first call builds it and can throw the
     * configuration errors above.
     */
    fun open() {
        player.openInventory(inventory)
    }

    /**
     * Fills the '@' slots in order from the clicked main colour's sub-items; slots past the
     * sub-item count are cleared and dropped from subColorBySlot, so a stale colour from an earlier
     * main colour cannot be applied. Example: 9 '@' slots and 4 sub-items fill slots 0..3 and blank
     * the other 5.
     */
    private fun parseSubColorItem(event: InventoryClickEvent, rgb: RGB) {
        // Shows the clicked main colour icon in the '=' slot of the page on screen as the current
        // selection.
        event.inventory.setItem(selectMainColorSlot, event.currentItem)
        // Counts in step with the '@' slots so that slot n gets sub-item n.
        var index = 0
        // A missing '@' icon config throws here, after the '=' slot has already been updated.
        val subItems = rgb.getSubItems(menuData.icon['@']
            ?: throw IllegalStateException(" 找不到副颜色图标配置..."))
        val size = subItems.size
        selectSubColorSlot.forEach {
            if (index < size) {
                GeekCosmetics.debug("parseSubColorItem: slot $it")
                val component = subItems[index]
                event.inventory.setItem(it, component.itemStack)
                subColorBySlot[it] = component
            } else {
                event.inventory.setItem(it, air)
                subColorBySlot.remove(it)
            }
            index++
        }
    }
}
