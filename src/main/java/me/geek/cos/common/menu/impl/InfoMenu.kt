/*
 * Builds and opens a paged menu that lists every cosmetic of one class for a player, with the
 * class's type display text in the title. Each entry is drawn by getCosmeticInfo from the '@'
 * icon's lore, whose "[state]" marker is rewritten from the player's ownership and the NPC's
 * outfit. Clicks act on the player's BureauNPC: shift-left opens a colour menu or equips, left
 * equips and closes, and right unequips and redraws the clicked slot. Optional '<' and '>' icons
 * turn pages by rebuilding and reopening the menu.
 */
package me.geek.cos.common.menu.impl

import me.geek.cos.SetTings
import me.geek.cos.api.CosmeticClass
import me.geek.cos.api.CosmeticConfig
import me.geek.cos.common.carrier.BureauNPC
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.common.menu.Menu
import me.geek.cos.common.menu.MenuData
import me.geek.cos.common.menu.MenuIcon
import me.geek.cos.taboolib.module.chat.colored
import me.geek.cos.taboolib.module.ui.MenuHolder
import me.geek.cos.taboolib.module.ui.type.Linked
import me.geek.cos.taboolib.module.ui.virtual.VirtualInventory
import me.geek.cos.taboolib.module.ui.virtual.inject
import me.geek.cos.taboolib.module.ui.virtual.openVirtualInventory
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem
import me.geek.cos.taboolib.platform.util.sendLang
import org.bukkit.entity.Player
import org.bukkit.event.inventory.ClickType
import org.bukkit.inventory.ItemStack

fun Player.openInfoUI(
    playerData: PlayerCosmeticData,
    clazz: CosmeticClass,
    bureauNPC: BureauNPC?,
    menuData: MenuData = Menu.infoMenu
) {
    // Example: a title "Wardrobe {0}" gets the type's display text in place of {0}, and the
    // player's placeholders are then resolved.
    val title = menuData.title.replace(
        "{0}",
        SetTings.setConfig.typeDis.parse(clazz.type)
    ).replacePlaceholder(this)
    // Failures from building through opening are only printed. This includes errors raised when
    // build() generates items without an '@' icon, so in that case the player simply gets no menu.
    kotlin.runCatching {
        val menu = Linked::class.java.getDeclaredConstructor(String::class.java).newInstance(title) as Linked<CosmeticConfig>
        menu.apply {
            map(*menuData.layout)
            rows(menuData.layout.size)
            slots(menuData.infoUISlots)
            // The full cosmetic list of the class is paged across the infoUISlots positions of the
            // layout.
            elements { clazz.cosmetic }

            onGenerate {
                // isPut 2 matches neither 0 nor 1 in getCosmeticInfo, so a worn entry stays worn.
                // Unworn and unowned entries change only when the bureauNPC argument, not
                // playerData.bureauNPC, already holds the cosmetic.
                _, element, _, _ ->
                playerData.getCosmeticInfo(bureauNPC, (menuData.icon['@'] ?: error("无法找到用于展示时装的配置 info menu by @")), element, 2)
            }

            onClick { event, element ->
                when (event.clickEvent().click) {
                    ClickType.SHIFT_LEFT -> {
                        if (element.allowColor) {
                            // The colour menu opens only for a cosmetic the NPC currently holds,
                            // and it gets that entry's sourceComponent. Otherwise shift-left
                            // equips the cosmetic, like a left click that does not close the menu.
                            if (playerData.bureauNPC?.check(element.node, element.type) != null) {
                                ColorMenu(this@openInfoUI, playerData.bureauNPC!!, playerData.bureauNPC!!.check(element.node, element.type)!!.sourceComponent).open()
                            } else {
                                playerData.bureauNPC?.equipCosmetic(element.node)
                            }
                        } else {
                            sendLang("玩家时装上色-失败不允许")
                        }
                    }
                    ClickType.LEFT -> {
                        playerData.bureauNPC?.equipCosmetic(element.node)
                        menuData.icon['@']?.eval(event.clicker)
                        // Left click equips, runs the icon action, then closes, so the list is
                        // not left showing stale states.
                        closeInventory()
                    }
                    ClickType.RIGHT -> {
                        // Right click unequips the cosmetic and replaces only the clicked item,
                        // drawn with isPut 0, so a worn state shows as not worn without rebuilding
                        // the page.
                        playerData.bureauNPC?.unEquipCosmetic(element.node, element.type)
                        (menuData.icon['@'] ?: error("无法找到用于展示时装的配置 info menu by @")).run {
                            eval(event.clicker)
                            event.clickEvent().currentItem =
                                playerData.getCosmeticInfo(bureauNPC, this, element, 0)
                                    ?: error("无法找到用于展示时装的配置 info menu by @")
                        }
                    }
                    else -> {}
                }
            }
            menuData.icon['<']?.let { icon ->
                set(
                    icon.char, buildItem(icon.mats) {
                        name = icon.name.replacePlaceholder(this@openInfoUI)
                        lore.addAll(icon.lore.replacePlaceholder(this@openInfoUI))
                        customModelData = icon.model
                        hideAll()
                    }
                ) {
                    // The icon action runs on every click, but the page moves only if one exists.
                    // On the first page, hasPreviousPage is false and nothing is reopened.
                    icon.eval(this.clicker)
                    if (hasPreviousPage()) {
                        page(page - 1)
                        openInventory(build())
                    }
                }
            }
            menuData.icon['>']?.let { icon ->
                set(
                    icon.char, buildItem(icon.mats) {
                        name = icon.name.replacePlaceholder(this@openInfoUI)
                        lore.addAll(icon.lore.replacePlaceholder(this@openInfoUI))
                        customModelData = icon.model
                        hideAll()
                    }
                ) {
                    icon.eval(this.clicker)
                    if (hasNextPage()) {
                        page(page + 1)
                        openInventory(build())
                    }
                }
            }
            // A virtual inventory is opened through the virtual-inventory helper, and the menu
            // holder is injected into it when fromInventory finds one. Any other inventory is
            // opened directly.
            val inv = this.build()
            if (inv is VirtualInventory) {
                val remoteInventory = this@openInfoUI.openVirtualInventory(inv)
                val holder = MenuHolder.fromInventory(inv)
                if (holder != null) {
                    remoteInventory.inject(holder)
                }
            } else {
                openInventory(inv)
            }
        }
    }.onFailure {
        it.printStackTrace()
    }
}

// isPut: 0 shows worn cosmetics as not worn, 1 marks unworn or unowned ones as worn / being tried on
private fun PlayerCosmeticData.getCosmeticInfo(npc: BureauNPC?, icon: MenuIcon, element: CosmeticConfig, isPut: Int = 0): ItemStack {
    // The item starts from the cosmetic's own material, name, lore and model. The icon's lore
    // lines are then appended, and each "[state]" becomes the checkCosmetic result adjusted by
    // isPut and the NPC.
    return buildItem(element.material) {
        name = element.name.colored()
        lore += element.lore.colored()
        customModelData = element.customModelData
        icon.lore.forEach { l ->
            if (l.contains("[state]")) {
                var state = checkCosmetic(element.node)
                // Example: an unowned cosmetic drawn with isPut 1 gets the trying-on suffix. With
                // isPut 0 and no NPC copy, it stays unowned. Any other state string passes through
                // unchanged.
                state = when (state) {
                    "§a已穿戴" -> {
                        if (isPut == 0) {
                            "§9未穿戴"
                        } else {
                            state
                        }
                    }
                    "§9未穿戴" -> {
                        if (isPut == 1 || npc?.check(element.node, element.type) != null) {
                            "§a已穿戴"
                        } else {
                            state
                        }
                    }
                    "§c未拥有" -> {
                        if (isPut == 1 || npc?.check(element.node, element.type) != null) {
                            "§c未拥有 §8- §e正在试穿"
                        } else {
                            state
                        }
                    }
                    else -> state
                }
                lore.add(l.replace("[state]", state))
            } else {
                lore.add(l)
            }
        }
    }
}
