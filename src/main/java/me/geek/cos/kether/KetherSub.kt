/*
 * Base class for script actions that resolves the running script's sender to an online Player.
 */
package me.geek.cos.kether

import me.geek.cos.taboolib.library.kether.QuestContext
import me.geek.cos.taboolib.module.kether.ScriptAction
import me.geek.cos.taboolib.module.kether.ScriptContext
import org.bukkit.Bukkit
import org.bukkit.entity.Player

abstract class KetherSub<T> : ScriptAction<T>() {

    fun getPlayer(frame: QuestContext.Frame): Player {
        val sender = (frame.context() as ScriptContext).sender
            ?: throw RuntimeException("错误 - 无玩家")
        // Looks the player up by the sender's name; the !! throws if no online player has that
        // name.
        return Bukkit.getPlayer(sender.name)!!
    }
}
