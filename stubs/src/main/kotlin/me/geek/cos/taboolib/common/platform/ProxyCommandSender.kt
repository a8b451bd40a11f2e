// Stand-in for TabooLib (common.platform.ProxyCommandSender/ProxyPlayer): wraps a Bukkit command sender.
package me.geek.cos.taboolib.common.platform

import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

open class ProxyCommandSender(val origin: CommandSender) {
    val name: String get() = origin.name
    fun sendMessage(message: String) = origin.sendMessage(message)
    inline fun <reified T> castSafely(): T? = origin as? T
    override fun toString() = "ProxyCommandSender($name)"
}

class ProxyPlayer(player: Player) : ProxyCommandSender(player)
