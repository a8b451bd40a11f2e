/*
 * Shows a carried item on the head of a packet-only armor stand and spins it a little on every
 * eval. Each call adds 5.0 to a single per-instance counter, wraps it at 360.0, and sends the
 * counter as the Y component of an EulerAngle in metadata index 16. spawn targets any viewer,
 * while the NPC paths send only to the owner.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.nms.Packet
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.util.EulerAngle

/**
 * 随身类挂件实现
 */
class IMSole(override val ownerPlayer: Player, override val sourceComponent: SourceComponent) : CarrierAbstractEntity(), BureauAbstractEntity {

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

    /**
     * One counter is shared by all viewers and advanced by both eval and evalByNpc, so every call
     * moves it for everyone.
     */
    private var currentYaw = 0.0
    override fun evalByNpc(view: List<Player>, location: Location?) = eval(view, location)

    override fun eval(view: List<Player>, location: Location?) {
        val loc = location ?: ownerPlayer.location
        // When getLower returns true, the counter is not advanced and no metadata is sent.
        if ( this.getLower(loc) ) return

        currentYaw += 5.0
        // Example: 355.0 plus 5.0 gives 360.0, which wraps to 0.0, so the value stays within 0.0
        // to 355.0.
        if (currentYaw >= 360.0) {
            currentYaw -= 360.0
        }
        // 延旋转
        Packet.entityOperatorHandler.sendMetadata(view, getEntityId(),
            Packet.sundryHandler.getMetaEntityEulerAngle(16, EulerAngle(0.0, currentYaw, 0.0)))
    }

    override fun deleteByNPC() {
        Packet.entityOperatorHandler.sendDestroy(ownerPlayer, getEntityId())
    }

    override val isMount = true
    override val mount: Int
        get() = this.getEntityId()

    /**
     * Because of the short-circuit, the inherited check is skipped while isLower is set.
     */
    override fun spawnCondition(name: String) = !this.isLower && super.spawnCondition(name)

}
