/*
 * Builds and opens a paged chest menu that lists every cosmetic in one class for a player, and
 * routes the player's clicks to that player's NPC (`data.bureauNPC`). The inventory is built
 * lazily from the menu layout and icons. The '@' icon is the template that each cosmetic entry is
 * rendered through, '<' and '>' turn pages, and any other key only runs its own icon action.
 * Clicking an entry equips it, unequips it or opens the colour menu. The state line shown on each
 * entry combines the player's recorded state with what the NPC currently wears.
 */
package me.geek.cos.common.menu

import me.geek.cos.SetTings
import me.geek.cos.api.CosmeticClass
import me.geek.cos.api.CosmeticConfig
import me.geek.cos.api.CosmeticSourceType
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.taboolib.module.ui.buildMenu
import me.geek.cos.taboolib.module.ui.type.Linked
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem
import me.geek.cos.taboolib.platform.util.sendLang

import org.bukkit.entity.Player
import org.bukkit.event.inventory.ClickType
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class MenuInfoImpl(
    val player: Player,
    val data: PlayerCosmeticData,
    val clazz: CosmeticClass,
    val menuData: MenuData = Menu.infoMenu
) {

    /**
     * Built once per instance, on the first `open`. The title's {0} is replaced by the display
     * name of the class type before placeholders are filled in for the player.
     */
    private val inventory: Inventory by lazy {
        buildMenu<Linked<CosmeticConfig>>(
            menuData.title.replace("{0}", SetTings.setConfig.typeDis.parse(clazz.type)).replacePlaceholder(player)
        ) {
            map(*menuData.layout)
            rows(menuData.layout.size)
            slots(menuData.infoUISlots)
            elements { clazz.cosmetic }
            // Throws if the icon map has no '@' key, so every menu configuration used here must
            // define one.
            onGenerate { _, element, _, _ ->
                menuData.icon['@']?.getCosmeticInfo(element) ?: error("无法找到用于展示时装的配置 info menu by @")
            }
            onClick { event, element ->
                when (event.clickEvent().click) {
                    // With no NPC, a shift-left click on a colourable cosmetic does nothing and
                    // sends no message; the failure message is sent only when colouring is not
                    // allowed.
                    ClickType.SHIFT_LEFT -> {
                        if (element.allowColor) {
                            data.bureauNPC?.let { npc ->
                                val carrier = npc.check(element.node, element.type)
                                // A non-null carrier means the NPC already has this cosmetic, so
                                // its component is passed to the colour menu; otherwise it is
                                // equipped first.
                                if (carrier != null) {
                                    MenuColorImpl(event.clicker, npc, carrier.sourceComponent, clazz).open()
                                } else {
                                    npc.equipCosmetic(element.node)
                                }
                            }
                        } else {
                            player.sendLang("玩家时装上色-失败不允许")
                        }
                    }

                    // Equips the cosmetic on the NPC, runs the '@' icon's action and closes the
                    // menu; a right click does the same but unequips.
                    ClickType.LEFT -> {
                        data.bureauNPC?.equipCosmetic(element.node)
                        menuData.icon['@']?.eval(player)
                        player.closeInventory()
                    }

                    ClickType.RIGHT -> {
                        data.bureauNPC?.unEquipCosmetic(element.node, element.type)
                        menuData.icon['@']?.eval(player)
                        player.closeInventory()
                    }

                    else -> {}
                }
            }
            menuData.icon.forEach { (k, v) ->
                when {
                    k == '>' -> {
                        set(k, v.parseItems(player)) {
                            v.eval(player)
                            // On the last page the icon action still runs but the page stays;
                            // otherwise the page index moves and the menu is rebuilt and reopened.
                            // The '<' icon behaves the same way on the first page.
                            if (hasNextPage()) {
                                page(page + 1)
                                player.openInventory(build())
                            }
                        }
                    }

                    k == '<' -> {
                        set(k, v.parseItems(player)) {
                            v.eval(player)
                            if (hasPreviousPage()) {
                                page(page - 1)
                                player.openInventory(build())
                            }
                        }
                    }

                    // '@' is the template for cosmetic entries, rendered in onGenerate
                    k == '@' -> {}
                    else -> {
                        set(k, v.parseItems(player)) {
                            v.eval(player)
                        }
                    }
                }
            }
        }
    }


    fun open() {
        player.openInventory(inventory)
    }

    private fun MenuIcon.getCosmeticInfo(element: CosmeticConfig): ItemStack {

        // ItemsAdder cosmetics take their type and model data from the prebuilt stack, while the
        // others parse the material name. The `!!` makes a bad material name, or a stack without
        // meta, throw.
        val (material, modelData) = if (element.itemSource != CosmeticSourceType.ItemsAdder) {
            element.material.parseMaterial()!! to element.customModelData
        } else {
            element.itemStack.type to element.itemStack.itemMeta!!.customModelData
        }

        return buildItem(material) {
            name = element.name
            lore.addAll(element.lore)
            this@getCosmeticInfo.lore.forEach {
                // Only lore lines containing [state] are rewritten, and the recorded state is
                // corrected by what the NPC wears. For example, a cosmetic recorded as worn but
                // not found on the NPC shows as not worn, and an unowned one the NPC has on shows
                // as unowned plus a trying-on note. Any other state text passes through unchanged.
                if (it.contains("[state]")) {
                    var state = data.checkCosmetic(element.node)
                    when (state) {
                        "§a已穿戴" -> {

                            if (data.bureauNPC?.check(element.node, element.type) == null) {
                                state = "§9未穿戴"
                            }
                        }

                        "§9未穿戴" -> {
                            if (data.bureauNPC?.check(element.node, element.type) != null) {
                                state = "§a已穿戴"
                            }
                        }

                        "§c未拥有" -> {
                            if (data.bureauNPC?.check(element.node, element.type) != null) {
                                state = "§c未拥有 §8- §e正在试穿"
                            }
                        }
                    }
                    lore.add(it.replace("[state]", state))
                } else {
                    lore.add(it)
                }
            }
            customModelData = modelData
            hideAll()
        }
    }
}
