/*
 * Sends an entity's custom name and its visibility as metadata to one or several players, through
 * the shared packet handlers.
 */
package me.geek.cos.nms.packet

import me.geek.cos.nms.Packet

import org.bukkit.entity.Player

class PacketEntityName(val entityId: Int, val isCustomNameVisible: Boolean, val name: String) {

    fun send(target: Player) = send(listOf(target))

    fun send(target: List<Player>) {
        val data = Packet.sundryHandler.adaptEntityName(this)
        Packet.entityOperatorHandler.sendMetadata(target, entityId, *data)
    }
}
