/*
 * Turns a text layout, one character per icon, into inventory slot numbers by scanning lines top
 * to bottom and characters left to right. The '@' and '#' slot lists are computed once, on first
 * access, and then cached; the two lookup methods rescan the layout on every call.
 */
package me.geek.cos.common.menu

class MenuData(
    val title: String,
    val layout: Array<String>,
    val icon: Map<Char, MenuIcon>
) {

    /**
     * The slot number is a running count of characters across all lines, so it equals row*9+column
     * only when every line has exactly nine characters.
     */
    val infoUISlots: List<Int> by lazy {
        val slots = mutableListOf<Int>()
        var i = 0
        layout.forEach { line ->
            line.toCharArray().forEach {
                if (it == '@') {
                    slots.add(i)
                }
                i++
            }
        }
        slots
    }
    val mainColorUISlots: List<Int> by lazy {
        val slots = mutableListOf<Int>()
        var i = 0
        layout.forEach { line ->
            line.toCharArray().forEach {
                if (it == '#') {
                    slots.add(i)
                }
                i++
            }
        }
        slots
    }

    // Each layout line is one inventory row of 9 slots
    fun getCharSlot(c: Char): Int {
        // Returns the first match in scan order, so c at row 2, column 4 gives 2*9+4 = 22; returns
        // 0 when c never appears.
        layout.forEachIndexed { line, uiLine ->
            uiLine.forEachIndexed { index, char ->
                if (char == c) {
                    return line * 9 + index
                }
            }
        }
        return 0
    }

    /**
     * Gathers every match in scan order and returns an empty list when c is absent.
     */
    fun getCharSlots(c: Char): List<Int> {
        val list = mutableListOf<Int>()
        layout.forEachIndexed { line, uiLine ->
            uiLine.forEachIndexed { index, char ->
                if (char == c) {
                    list += line * 9 + index
                }
            }
        }
        return list
    }

}
