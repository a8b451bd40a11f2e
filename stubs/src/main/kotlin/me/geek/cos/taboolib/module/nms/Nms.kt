// Stand-in for TabooLib (module.nms): server version, outgoing packets and the incoming-packet event.
package me.geek.cos.taboolib.module.nms

import me.geek.cos.taboolib.library.reflex.Reflex.Companion.getProperty
import me.geek.cos.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.Bukkit
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer
import org.bukkit.entity.Player
import java.util.function.BiPredicate

object MinecraftVersion {
    /** e.g. "1.20.1" from the Bukkit version "1.20.1-R0.1-SNAPSHOT". */
    val runningVersion: String get() = Bukkit.getBukkitVersion().substringBefore('-')

    /** "1.20.1" -> 12001, "1.16.5" -> 11605. */
    val majorLegacy: Int
        get() {
            val parts = runningVersion.split('.').map { it.toIntOrNull() ?: 0 }
            return parts.getOrElse(0) { 1 } * 10000 + parts.getOrElse(1) { 0 } * 100 + parts.getOrElse(2) { 0 }
        }

    /** Servers from 1.17 use the unversioned (universal) class names. */
    val isUniversal: Boolean get() = majorLegacy >= 11700
}

fun Player.sendPacket(packet: Any) = (this as CraftPlayer).sendPacket(packet)

class Packet(val source: Any) {
    val name: String get() = source.javaClass.simpleName
    fun <T> read(name: String): T? = source.getProperty<T>(name)
    override fun toString() = "Packet($source)"
}

/** Fired on the network thread for each packet a client sends; cancelling drops the packet. */
class PacketReceiveEvent(val player: Player, val packet: Packet) : BukkitProxyEvent()

internal object PacketListener {
    private val listener = BiPredicate<Player, Any> { player, packet -> PacketReceiveEvent(player, Packet(packet)).call() }

    fun register() {
        CraftPlayer.INCOMING.add(listener)
    }

    fun unregister() {
        CraftPlayer.INCOMING.remove(listener)
    }
}
