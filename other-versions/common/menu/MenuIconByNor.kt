/*
 * Regular menu icon carrying click actions and an icon type, which is NORMAL unless given.
 */
package me.geek.cos.common.menu

import me.geek.cos.taboolib.library.xseries.XMaterial

data class MenuIconByNor(
    override val char: Char,
    override val mats: XMaterial,
    override val model: Int,
    override val name: String,
    override val lore: List<String> = emptyList(),
    override var action: List<String> = emptyList(),
    override val norType: MenuIconType = MenuIconType.NORMAL
) : MenuIcon {
    /**
     * Starts null. Being declared outside the constructor, it takes no part in the data class's
     * equals, hashCode, toString or copy.
     */
    override var subIcon: MenuIcon? = null
}
