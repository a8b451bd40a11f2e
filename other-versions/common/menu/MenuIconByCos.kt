/*
 * Menu icon bound to a cosmetic category, carrying its char, material, model data, name and lore.
 * cosType is DEFAULT when it is omitted.
 */
package me.geek.cos.common.menu

import me.geek.cos.api.CosmeticType
import me.geek.cos.taboolib.library.xseries.XMaterial

data class MenuIconByCos(
    override val char: Char,
    override val mats: XMaterial,
    override val model: Int,
    override val name: String,
    override val lore: List<String> = emptyList(),
    override val cosType: CosmeticType = CosmeticType.DEFAULT
) : MenuIcon {
    override var action: List<String>
        get() = TODO("Not yet implemented")
        set(value) {}
}
