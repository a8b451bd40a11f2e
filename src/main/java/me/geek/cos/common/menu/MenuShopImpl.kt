/*
 * Builds a paged shop inventory that lists cosmetic configs for one player and runs Kether scripts
 * when entries are clicked. The inventory is built lazily on first access and then reused. Each
 * cosmetic is drawn from the '@' icon by getCosmeticShop. Clicks on a cosmetic pick a script based
 * on ownership and an optional condition. Every other icon key becomes a button, and '>' and '<'
 * also turn the page.
 */
package me.geek.cos.common.menu

import me.geek.cos.api.CosmeticConfig
import me.geek.cos.api.CosmeticManager
import me.geek.cos.api.CosmeticSourceType
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.kether.KetherAPI
import me.geek.cos.taboolib.module.ui.type.Linked
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

class MenuShopImpl(
    private val player: Player,
    private val data: PlayerCosmeticData,
    private val menuData: MenuData,
    private val shopConfig: List<CosmeticConfig> = CosmeticManager.cosmeticConfigShop,
) {

    /**
     * The first call builds the inventory through the lazy delegate, and later calls reopen that
     * same built inventory.
     */
    fun open() {
        player.openInventory(inventory)
    }

    private fun getCosmeticShop(icon: MenuIcon, element: CosmeticConfig): ItemStack {
        // ItemsAdder entries take type and model data from their stored ItemStack, while every
        // other source parses the material name. The !! throws NullPointerException if parsing
        // yields null.
        val (material, customModelData) = if (element.itemSource != CosmeticSourceType.ItemsAdder) {
            element.material.parseMaterial()!! to element.customModelData
        } else {
            element.itemStack.type to element.itemStack.itemMeta.customModelData
        }
        return material.buildItem {
            name = icon.name.replace("{name}", element.name).replacePlaceholder(player)
            for (s in icon.lore) {
                // A template line containing {state} becomes one ownership label. A line
                // containing {lore} is replaced as a whole by the element's own lore lines, so any
                // other text on that line is dropped.
                if (s.contains("{state}")) {
                    val state = if (data.hasCosmetic(element.node)) "已拥有" else "未拥有"
                    lore.add(s.replace("{state}", state).replacePlaceholder(player))
                } else if (s.contains("{lore}")) {
                    element.lore.forEach {
                        lore.add(it.replacePlaceholder(player))
                    }
                } else {
                    lore.add(s.replacePlaceholder(player))
                }
            }
            this.customModelData = customModelData
            hideAll()
        }
    }

    /**
     * Built once per instance, so the titles, icons and elements are fixed when the menu is first
     * opened.
     */
    private val inventory by lazy {
        Linked<CosmeticConfig>(
            menuData.title.replacePlaceholder(player)
        ).apply {
            map(*menuData.layout)
            // The row count equals the number of layout strings, so six strings give six rows.
            rows(menuData.layout.size)
            slots(menuData.infoUISlots)
            elements { shopConfig }
            // If the '@' icon is missing, generating any element throws.
            onGenerate { _, element, _, _ ->
                menuData.icon['@']?.let { getCosmeticShop(it, element) } ?: error("无法找到用于展示时装的配置 info menu by @")
            }
            onClick(lock = true)
            onClick { _, element ->
                val shop = element.shopConfig ?: return@onClick
                // The checks run in order: owned runs achieve. Otherwise a non-empty condition
                // that evaluates false runs deny. Anything else, including an empty condition,
                // runs allow.
                if (data.hasCosmetic(element.node)) {
                    KetherAPI.eval(player, shop.achieve.replacePlaceholder(player))
                } else if (shop.condition.isNotEmpty() && !KetherAPI.instantKether(
                        player, shop.condition.replacePlaceholder(player)
                    ).asBoolean()
                ) {
                    KetherAPI.eval(player, shop.deny.replacePlaceholder(player))
                } else {
                    KetherAPI.eval(player, shop.allow.replacePlaceholder(player))
                }
            }
            menuData.icon.forEach { (k, v) ->
                when (k) {
                    '>' -> {
                        set(k, v.parseItems(player)) {
                            // The icon's own action runs even when there is no next page.
                            v.eval(player)
                            if (hasNextPage()) {
                                page(page + 1)
                                // Rebuilds the same menu at the new page and reopens it.
                                player.openInventory(build())
                            }
                        }
                    }
                    '<' -> {
                        set(k, v.parseItems(player)) {
                            v.eval(player)
                            if (hasPreviousPage()) {
                                page(page - 1)
                                player.openInventory(build())
                            }
                        }
                    }
                    '@' -> {}
                    else -> {
                        set(k, v.parseItems(player)) {
                            v.eval(player)
                        }
                    }
                }
            }
        }.build()
    }

}
