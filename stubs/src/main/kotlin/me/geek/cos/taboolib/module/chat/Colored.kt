// Stand-in for TabooLib (module.chat.colored): '&' colour codes to '§', '&{#rrggbb}' to the '§x§r§r§g§g§b§b' hex form.
package me.geek.cos.taboolib.module.chat

private val HEX = Regex("&\\{#([0-9a-fA-F]{6})}")
private val CODE = Regex("&([0-9a-fk-orxA-FK-ORX])")

fun String.colored(): String =
    HEX.replace(this) { m -> "§x" + m.groupValues[1].lowercase().map { "§$it" }.joinToString("") }
        .replace(CODE) { "§" + it.groupValues[1].lowercase() }

fun List<String>.colored(): List<String> = map { it.colored() }
