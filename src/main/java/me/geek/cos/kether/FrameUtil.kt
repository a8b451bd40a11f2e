/*
 * Frame helpers: one returns the script sender as a Player or throws "unknown player"; the other
 * reads the "@CosmeticClass" variable, giving null if it is absent or of another type.
 */
package me.geek.cos.kether

import me.geek.cos.api.CosmeticClass
import me.geek.cos.taboolib.library.kether.QuestContext
import me.geek.cos.taboolib.module.kether.script
import org.bukkit.entity.Player

fun QuestContext.Frame.player(): Player {
    val player = script().sender?.castSafely<Player>()
    if (player != null) {
        return player
    } else
        error("unknown player")
}

fun QuestContext.Frame.getCosmeticClass(): CosmeticClass? {
    return variables().get<Any>("@CosmeticClass").orElse(null) as? CosmeticClass
}
