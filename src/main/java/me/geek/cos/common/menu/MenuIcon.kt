/*
 * Holds one menu icon's display data and its action script. parseItems renders the icon as an item
 * for a given player, and the eval overloads run the action text through KetherAPI for that
 * player.
 */
package me.geek.cos.common.menu

import me.geek.cos.api.CosmeticClass
import me.geek.cos.api.CosmeticType
import me.geek.cos.kether.KetherAPI
import me.geek.cos.taboolib.library.xseries.XMaterial
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

data class MenuIcon(
    val char: Char,
    val mats: XMaterial,
    val model: Int,
    val name: String,
    val lore: List<String>,
    var action: String,
    var cosType: CosmeticType = CosmeticType.DEFAULT,
    var subIcon: MenuIcon? = null
) {

    var norType: MenuIconType = MenuIconType.NORMAL

    fun eval(player: Player) {
        // An empty action skips evaluation entirely.
        if (action.isNotEmpty()) {
            KetherAPI.eval(player, action)
        }
    }

    fun eval(player: Player, clazz: CosmeticClass) {
        if (action.isNotEmpty()) {
            // Binds clazz under the name "@CosmeticClass" so the script can reference it.
            KetherAPI.eval(player, action, "@CosmeticClass" to clazz)
        }
    }

    fun parseItems(player: Player): ItemStack {
        return buildItem(mats) {
            // Placeholders are resolved against the given player, so the same icon can render
            // differently for each viewer; hideAll then hides the item's flag text.
            name = this@MenuIcon.name.replacePlaceholder(player)
            lore += this@MenuIcon.lore.replacePlaceholder(player)
            customModelData = this@MenuIcon.model
            hideAll()
        }
    }

}
