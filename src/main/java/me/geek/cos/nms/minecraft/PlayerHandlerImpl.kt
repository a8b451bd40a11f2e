package me.geek.cos.nms.minecraft

import java.util.UUID

import me.geek.cos.nms.Packet
import me.geek.cos.nms.other.GameProfile
import me.geek.cos.taboolib.module.nms.sendPacket

import org.bukkit.entity.Player

/**
 * Player-info packets (the tab-list entry that carries an NPC's skin), built by NMS120Impl.
 */
class PlayerHandlerImpl : PlayerHandler {

    /**
     * The packet is built fresh for each call and sent to this one viewer only.
     */
    override fun addPlayerInfo(player: Player, uuid: UUID, gameProfile: GameProfile) {
        player.sendPacket(Packet.nms120.createPlayerInfo(uuid, gameProfile))
    }

    /**
     * Removes the entry for this uuid; it pairs with addPlayerInfo.
     */
    override fun removePlayerInfo(player: Player, uuid: UUID) {
        player.sendPacket(Packet.nms120.deletePlayerInfo(uuid))
    }
}
