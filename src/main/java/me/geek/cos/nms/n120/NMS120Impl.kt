/*
 * Adapts packet requests to the server's internal 1.20 classes: entity type ids come from the
 * built-in registry, player-info add and remove packets are built, and metadata items are wrapped
 * into a metadata packet. Results are returned as Any, and each Any argument must already be the
 * expected server type, or its cast fails.
 */
package me.geek.cos.nms.n120

import java.util.EnumSet
import java.util.UUID

import me.geek.cos.nms.data.createDataSerializer
import me.geek.cos.nms.other.GameProfile

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.PacketDataSerializer
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata
import net.minecraft.network.syncher.DataWatcher.Item
import net.minecraft.world.entity.EntityTypes

class NMS120Impl : NMS120() {

    /**
     * getId maps an entity type to its numeric registry id.
     */
    override fun entityTypeGetId(entityType: Any): Int =
        BuiltInRegistries.ENTITY_TYPE.getId(entityType as EntityTypes<*>)

    /**
     * The add packet is built by writing its wire layout by hand: an action set holding only
     * ADD_PLAYER, an entry count of 1, the uuid, the name with a 16-character limit, then the
     * profile properties.
     */
    override fun createPlayerInfo(uuid: UUID, gameProfile: GameProfile): Any {
        val add = ClientboundPlayerInfoUpdatePacket.a.ADD_PLAYER
        val dataSerializer = createDataSerializer {
            writeEnumSet(EnumSet.copyOf(listOf(add)), ClientboundPlayerInfoUpdatePacket.a::class.java)
            writeVarInt(1)
            writeUUID(uuid)
            writeUtf(gameProfile.name, 16)
            // toMojang only adds a textures property when texture holds exactly two entries.
            writeGameProfileProperties(gameProfile.toMojang(uuid).properties)
        }
        return ClientboundPlayerInfoUpdatePacket(dataSerializer.toNMS() as PacketDataSerializer)
    }

    override fun deletePlayerInfo(uuid: UUID): Any =
        ClientboundPlayerInfoRemovePacket(listOf(uuid))

    /**
     * Each item is unwrapped to its value() before the list goes to the packet constructor.
     */
    override fun createEntityMetadata(entityId: Int, vararg metadata: Any): Any =
        PacketPlayOutEntityMetadata(entityId, metadata.map { (it as Item<*>).value() })
}
