/*
 * Shows a back cosmetic as a packet armor stand that wears the item in its HEAD slot. run turns
 * the stand to follow the owner's yaw and pitch. When the config enables it, run also hides the
 * stand while the owner looks steeply down. The isLower flag, set in run, makes spawn and
 * spawnCondition skip showing the stand to the owner while it is hidden.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.SetTings
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.SourceComponent
import me.geek.cos.nms.Packet
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot

class ModulePack(
    override val ownerPlayer: Player?,
    override val sourceComponent: SourceComponent
) : CarrierComponent() {

    private var isLower = false

    override fun spawn(view: Player, location: Location): CarrierComponent {
        // While the owner is looking down, the owner's own view removes the stand instead of
        // spawning it.
        if (isLower && view.uniqueId == ownerPlayer?.uniqueId) {
            destroyView(view)
        }else {
            spawnArmorStand(view, location)
            Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        }
        return this
    }

    override fun spawnByNPC(npcID: Int, location: Location): CarrierComponent {
        val ownerPlayer = this.ownerPlayer ?: return this
        spawnArmorStand(ownerPlayer, location)
        Packet.entityOperatorHandler.sendEquipment(ownerPlayer, entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        return this
    }

    override fun run(view: List<Player>, location: Location?, isNPC: Boolean) {
        val loc = location ?: ownerPlayer?.location ?: return
        // 低头时隐藏背饰
        if (SetTings.setConfig.hideCosmetic && loc.pitch.toDouble() in 60.0..90.0) {
            isLower = true
            // Only the owner's view is destroyed. Other viewers keep the stand.
            ownerPlayer?.let { destroy(it) }
        } else {
            isLower = false
            // While the owner rides a vehicle, no look packet is sent.
            if (ownerPlayer?.vehicle == null)
                Packet.entityOperatorHandler.sendLookAt(view, entityId, loc.yaw, loc.pitch, true)
        }
    }

    override fun spawnCondition(name: String): Boolean {
        // A spawn is allowed only when the stand is not hidden and viewPlayer accepts the viewer's
        // name.
        return !isLower && viewPlayer.add(name)
    }

    override val isMount: Boolean
        get() = true

}
