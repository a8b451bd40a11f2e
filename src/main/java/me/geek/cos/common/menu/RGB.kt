/*
 * Holds a named colour with a main hex value and a list of sub-colour hex strings. getSubItems
 * builds one tinted item per sub-colour and caches it. getSubItem returns that cache without
 * building, so it stays empty until getSubItems runs. Later calls reuse items built from the first
 * icon passed.
 */
package me.geek.cos.common.menu

import me.geek.cos.taboolib.platform.util.buildItem
import org.bukkit.Color

class RGB(
    val name: String = "红色",
    val main: String = "#eb2831",
    private val sub: List<String> = emptyList()
) {
    private var subItem = ArrayList<RGBComponent>()

    fun getSubItem(): List<RGBComponent> = subItem

    fun getSubItems(icon: MenuIcon): List<RGBComponent> {
        if (subItem == null) {
            subItem = ArrayList()
        }
        // The cache is filled only while it is empty, so an empty sub list is rescanned on every
        // call.
        if (subItem.isEmpty()) {
            sub.forEach { hex ->
                val color = parseColor(hex)
                subItem.add(RGBComponent(hex, color, icon.mats.buildItem {
                    name = icon.name.replace("{0}", hex)
                    this.color = color
                    lore.addAll(icon.lore)
                    customModelData = icon.model
                    hideAll()
                }))
            }
        }
        return subItem
    }

    /**
     * Reads characters 1–6 as hex pairs, so '#eb2831' gives 235, 40, 49. Shorter text throws
     * StringIndexOutOfBoundsException, and non-hex characters throw NumberFormatException.
     */
    fun parseColor(text: String = main): Color {
        // example text is '#ff0000'
        val red = text.substring(1, 3).toInt(16)
        val green = text.substring(3, 5).toInt(16)
        val blue = text.substring(5, 7).toInt(16)
        return Color.fromRGB(red, green, blue)
    }
}
