/*
 * Holds a region's Kether script texts, with default enter, leave and deny messages.
 */
package me.geek.cos.regions

class RegionsAction(
    val condition: String = "",
    val normal: String = "tell \"你进入了区域\"",
    val leave: String = "tell \"你离开了区域\"",
    val deny: String = "tell \"你不能进入这个区域\""
) {
}
