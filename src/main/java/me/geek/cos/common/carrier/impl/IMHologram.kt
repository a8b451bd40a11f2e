/*
 * Shows a name hologram to the owner only, as a client-side armor stand built entirely from
 * packets. It reuses the carrier's inherited entityId and uuid for both spawning and destroying.
 * Only the NPC path does anything; spawn and eval return without sending packets.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.api.CosmeticType
import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketArmorStandMeta
import me.geek.cos.nms.packet.PacketEntityName
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

class IMHologram(override val ownerPlayer: Player, val name: String) : CarrierAbstractEntity(), BureauAbstractEntity {
    /**
     * A fixed placeholder component with an air item, since a hologram carries a name rather than
     * an item.
     */
    override val sourceComponent: SourceComponent = SourceComponent("", CosmeticType.DEFAULT, "", ItemStack(Material.AIR))
    override fun spawn(view: Player, location: Location): CarrierAbstractEntity {
        return this
    }

    override fun eval(view: List<Player>, location: Location?) {
    }

    override fun spawnByNPC(npcID: Int, location: Location) {
        // The spawn, meta and name packets must go in this order, because the meta and name
        // packets refer to an entityId the client must already know.
        Packet.entitySpawnHandler.spawnEntityLiving(ownerPlayer, EntityType.ARMOR_STAND, entityId, this.uuid, location)
        PacketArmorStandMeta(entityId, true, false, false, false, true,
            false, true).send(ownerPlayer)
        PacketEntityName(entityId, true, name).send(ownerPlayer)
    }

    override val isMount: Boolean get() {
        return false
    }

    override val mount: Int get() {
        TODO("Not yet implemented")
    }

    override fun deleteByNPC() {
        // Destroys the same entityId used in spawnByNPC, for the owner only.
        Packet.entityOperatorHandler.sendDestroy(ownerPlayer, entityId)
    }

    override fun evalByNpc(view: List<Player>, location: Location?) {
    }

}
