/*
 * Carries armor stand display flags for one entity id and sends them as metadata to one or more
 * players.
 */
package me.geek.cos.nms.packet

import me.geek.cos.nms.Packet

import org.bukkit.entity.Player

class PacketArmorStandMeta(val entityId: Int,
                           val isInvisible: Boolean,
                           val isGlowing: Boolean,
                           val isSmall: Boolean,
                           val hasArms: Boolean,
                           val noBasePlate: Boolean,
                           val isMarker: Boolean,
                           val hasGravity: Boolean = false
) {

    fun send(target: Player) = send(listOf(target))

    /**
     * The sundry handler turns these flags into metadata items, which the entity operator handler
     * sends for entityId to every target.
     */
    fun send(target: List<Player>) {
        val data = Packet.sundryHandler.adaptArmorStandMeta(this)
        Packet.entityOperatorHandler.sendMetadata(target, entityId, *data)
    }
}
