/*
 * Shows a hat cosmetic purely through equipment packets, putting the cosmetic item in the head
 * slot of either the owner or an NPC. No entity is spawned. spawn and spawnByNPC record which
 * target was used in isNpc and npcID. removeByPlayer and deleteByNPC then restore the real helmet
 * on that same target.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.GeekCosmetics
import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.platform.util.isAir
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack

class IMHat(
    override val ownerPlayer: Player,
    override val sourceComponent: SourceComponent
) : CarrierAbstractEntity(), BureauAbstractEntity {
    private var npcID: Int = 0
    /**
     * Only the most recent call decides this: spawn resets it to false and spawnByNPC sets it to
     * true, so removeByPlayer targets whichever mode came last.
     */
    private var isNpc: Boolean = false

    override fun spawn(view: Player, location: Location): CarrierAbstractEntity {
        // The packet goes to this viewer only; the owner's real inventory is left unchanged.
        Packet.entityOperatorHandler.sendEquipment(view, ownerPlayer.entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        isNpc = false
        return this
    }

    override fun spawnByNPC(npcID: Int, location: Location) {
        GeekCosmetics.debug("IMHat -> spawnByNPC")
        this.npcID = npcID
        isNpc = true
        // The NPC's hat is sent to the owner alone.
        Packet.entityOperatorHandler.sendEquipment(ownerPlayer, npcID, EquipmentSlot.HEAD, sourceComponent.itemStack)
    }

    override fun deleteByNPC() {
        // Sent to the owner alone, as spawnByNPC does (the NPC's hat is never in viewPlayer).
        Packet.entityOperatorHandler.sendEquipment(ownerPlayer, npcID, EquipmentSlot.HEAD, realHead())
    }

    override fun evalByNpc(view: List<Player>, location: Location?) {
    }

    override fun eval(view: List<Player>, location: Location?) {
    }

    override val isMount: Boolean get() {
        return false
    }

    override val mount: Int get() {
        TODO("Not yet implemented")
    }

    override fun removeByPlayer(view: Player) {
        if (viewPlayer.remove(view.name)) {
            // For example, after spawnByNPC(42, …) the restore packet targets entity 42 rather
            // than the owner's own entity id.
            val id =  when (isNpc) { true -> npcID; false -> ownerPlayer.entityId }
            Packet.entityOperatorHandler.sendEquipment(view, id, EquipmentSlot.HEAD, realHead())
        }
    }

    /**
     * The owner's real helmet, or air when the slot is empty, so the cosmetic no longer shows.
     */
    private fun realHead(): ItemStack = ownerPlayer.inventory.helmet?.takeIf { !it.isAir() } ?: ItemStack(Material.AIR)

}
