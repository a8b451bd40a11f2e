/*
 * Sends invisible and glowing flags for an entity id as metadata to players; sending to one player
 * wraps it in a list.
 */
package me.geek.cos.nms.packet

import me.geek.cos.nms.Packet

import org.bukkit.entity.Player

class PacketZombieMeta(val entityId: Int,
                       val isInvisible: Boolean,
                       val isGlowing: Boolean
) {

    fun send(target: Player) = send(listOf(target))

    fun send(target: List<Player>) {
        val data = Packet.sundryHandler.adaptZombieMeta(this)
        Packet.entityOperatorHandler.sendMetadata(target, entityId, *data)
    }
}
