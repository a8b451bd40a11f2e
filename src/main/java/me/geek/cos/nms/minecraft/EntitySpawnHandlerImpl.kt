/*
 * Builds the spawn packets for packet-only entities and sends each to a single player. Living and
 * non-living entities share one path, with the object data set to 0 for living ones. Player-shaped
 * entities use the named-spawn packet instead.
 */
package me.geek.cos.nms.minecraft

import java.util.UUID

import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.module.nms.sendPacket

import net.minecraft.network.protocol.game.PacketPlayOutNamedEntitySpawn
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity
import net.minecraft.world.entity.EntityTypes

import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player

/**
 * Builds the 1.20.1 spawn packets; since 1.19 living entities use the same add-entity packet.
 */
class EntitySpawnHandlerImpl : EntitySpawnHandler {

    override fun spawnEntity(player: Player, entityType: EntityType, entityId: Int, uuid: UUID, location: Location, data: Int) {
        // Throws ClassCastException if the adapter returns anything other than an EntityTypes.
        val type = Packet.sundryHandler.adaptNMSEntityType(entityType) as EntityTypes<*>
        val yaw = angleByte(location.yaw)
        // The constructor takes pitch before yaw; yaw is also passed last as the head yaw, so the
        // head faces the same way as the body.
        player.sendPacket(PacketPlayOutSpawnEntity(entityId, uuid, location.x, location.y, location.z, angleByte(location.pitch), yaw, type, data, yaw))
    }

    override fun spawnEntityLiving(player: Player, entityType: EntityType, entityId: Int, uuid: UUID, location: Location) {
        spawnEntity(player, entityType, entityId, uuid, location, 0)
    }

    override fun spawnNamedEntity(player: Player, entityId: Int, uuid: UUID, location: Location) {
        // No head yaw is sent with this packet.
        player.sendPacket(PacketPlayOutNamedEntitySpawn(entityId, uuid, location.x, location.y, location.z, angleByte(location.yaw), angleByte(location.pitch)))
    }
}
