/*
 * Builds a locked chest menu for one player from a MenuData layout and icon map. Each layout
 * character's slot gets an item from the player's equipment, their cosmetic data or the icon
 * config. Click handlers run the icon's script. The inventory is built lazily once per instance
 * and then reused, so every open shows the items captured at that first build. The 'S' slot is
 * only filled, and only opens MenuClassImpl, when isBureau is true; otherwise that character gets
 * no item or handler.
 */
package me.geek.cos.common.menu

import me.geek.cos.api.CosmeticType
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.kether.KetherAPI
import me.geek.cos.taboolib.module.ui.type.Basic
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem
import me.geek.cos.taboolib.platform.util.isAir
import me.geek.cos.utils.Heads
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

/**
 * menuData defaults to Menu.mainMenu and isBureau defaults to true, so a caller passing only
 * player and data gets the main menu with the 'S' entry.
 */
class MenuMainImpl(
    private val player: Player,
    private val data: PlayerCosmeticData,
    private val menuData: MenuData = Menu.mainMenu,
    private val isBureau: Boolean = true
) {

    /**
     * Evaluated on the first open call; later opens on the same instance, even for another target,
     * reuse this built inventory rather than re-reading equipment or cosmetics.
     */
    private val inventory by lazy {
        // Placeholders in the title are resolved against the menu's own player, not the viewer
        // passed to open.
        val title = menuData.title.replacePlaceholder(player)
        Basic(title).also { menu ->
            menu.map(*menuData.layout)
            // Row count equals the number of layout strings, e.g. a layout of three lines yields a
            // three-row menu.
            menu.rows(menuData.layout.size)
            // 锁定物品栏
            menu.handLocked(true)

            // Characters '1'–'4', 'a' and 'b' fall back from the live equipped item to the icon's
            // subIcon, then to air. Characters 'A'–'E' try the bureauNPC's cosmetic of that type,
            // then the player's own cosmetic, then subIcon, then air. Any other character uses the
            // icon's parsed item.
            menuData.icon.forEach { (ch, icon) ->
                when (ch) {
                    // 召唤巡游
                    'S' -> if (isBureau) menu.set(ch, icon.parseItems(player)) {
                        // The icon script runs first, and then the class menu opens for the same
                        // player and data.
                        icon.eval(player)
                        MenuClassImpl(player, data).open()
                    }
                    // 玩家信息
                    'P' -> menu.set(ch, getPlayerInfo(icon)) { icon.eval(player) }
                    // 头盔
                    '1' -> menu.set(ch, player.inventory.helmet.takeUnless { it == null || it.isAir }
                        ?: icon.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    // 胸甲
                    '2' -> menu.set(ch, player.inventory.chestplate.takeUnless { it == null || it.isAir }
                        ?: icon.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    // 腿甲
                    '3' -> menu.set(ch, player.inventory.leggings.takeUnless { it == null || it.isAir }
                        ?: icon.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    // 鞋甲
                    '4' -> menu.set(ch, player.inventory.boots.takeUnless { it == null || it.isAir }
                        ?: icon.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    // 主手物品
                    'a' -> menu.set(ch, player.inventory.itemInMainHand.takeUnless { it.isAir }
                        ?: icon.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    // 副手物品
                    'b' -> menu.set(ch, player.inventory.itemInOffHand.takeUnless { it.isAir }
                        ?: icon.subIcon?.parseItems(player) ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    // 头饰 - 巡游
                    'A' -> menu.set(
                        ch,
                        data.bureauNPC?.getSource(CosmeticType.HEAD)?.itemStack
                            ?: data.head.itemStack
                            ?: icon.subIcon?.parseItems(player)
                            ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    'B' -> menu.set(
                        ch,
                        data.bureauNPC?.getSource(CosmeticType.PACK)?.itemStack
                            ?: data.pack.itemStack
                            ?: icon.subIcon?.parseItems(player)
                            ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    'C' -> menu.set(
                        ch,
                        data.bureauNPC?.getSource(CosmeticType.BALLOON)?.itemStack
                            ?: data.balloon.itemStack
                            ?: icon.subIcon?.parseItems(player)
                            ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    'D' -> menu.set(
                        ch,
                        data.bureauNPC?.getSource(CosmeticType.SOLE)?.itemStack
                            ?: data.sole.itemStack
                            ?: icon.subIcon?.parseItems(player)
                            ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }
                    'E' -> menu.set(
                        ch,
                        data.bureauNPC?.getSource(CosmeticType.SING)?.itemStack
                            ?: data.sing.itemStack
                            ?: icon.subIcon?.parseItems(player)
                            ?: ItemStack(Material.AIR)
                    ) { icon.eval(player) }

                    else -> menu.set(ch, icon.parseItems(player)) {
                        // Unlike the other branches, this evaluates icon.action with clicker, the
                        // player who clicked, rather than calling icon.eval(player).
                        KetherAPI.eval(clicker, icon.action)
                    }
                }
            }
            // 监听菜单
            menu.onClick(true)
        }.build()
    }

    fun open(target: Player? = null) {
        // With a target, that player sees the menu built from this instance's player and data.
        if (target == null) player.openInventory(inventory)
        else target.openInventory(inventory)
    }

    private fun getPlayerInfo(icon: MenuIcon): ItemStack {
        // Any exception from the head lookup falls back to a plain player head, so the info slot
        // is never left empty by a failed lookup.
        val head = try {
            Heads.getHead(player.name)
        } catch (ex: Exception) {
            ItemStack(Material.PLAYER_HEAD)
        }
        // The icon's name and lore are applied with placeholders resolved for the menu's player;
        // the lore lines are appended to any lore the head item already carries.
        return head.buildItem {
            name = icon.name.replacePlaceholder(player)
            lore.addAll(icon.lore.replacePlaceholder(player))
        }
    }

}
