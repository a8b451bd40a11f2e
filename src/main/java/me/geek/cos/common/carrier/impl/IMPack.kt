/*
 * Shows a carried item to viewers as a packet-only armor stand wearing the component's item stack
 * on its head, and each eval turns that stand to the yaw and pitch of the given location, or of
 * the owner's location when none is passed. spawn sends to any viewer, while spawnByNPC and
 * deleteByNPC send only to the owner, and the stand's own entity id is reported as the mount.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.nms.Packet
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot

/**
 * 随身类挂件实现
 */
class IMPack(override val ownerPlayer: Player, override val sourceComponent: SourceComponent) : CarrierAbstractEntity(), BureauAbstractEntity {

    override fun spawn(view: Player, location: Location) = apply {
        this.spawnArmorStand(view, location)
        // head
        Packet.entityOperatorHandler.sendEquipment(view, getEntityId(), EquipmentSlot.HEAD, sourceComponent.itemStack)
    }

    override fun spawnByNPC(npcID: Int, location: Location) {
        this.spawnArmorStand(ownerPlayer, location)
        // head
        Packet.entityOperatorHandler.sendEquipment(ownerPlayer, getEntityId(), EquipmentSlot.HEAD, sourceComponent.itemStack)
    }

    override fun evalByNpc(view: List<Player>, location: Location?) = eval(view, location)

    override fun eval(view: List<Player>, location: Location?) {
        val loc = location ?: ownerPlayer.location
        // When getLower returns true for the resolved location, no look packet is sent for this
        // call.
        if (this.getLower(loc)) return
        Packet.entityOperatorHandler.sendLookAt(view, getEntityId(), loc.yaw, loc.pitch, true)
    }

    override val isMount = true
    override val mount: Int
        get() = this.getEntityId()

    /**
     * Because of the short-circuit, the inherited check is not consulted at all while isLower is
     * set.
     */
    override fun spawnCondition(name: String) = !this.isLower && super.spawnCondition(name)

    override fun deleteByNPC() {
        Packet.entityOperatorHandler.sendDestroy(ownerPlayer, getEntityId())
    }

}
