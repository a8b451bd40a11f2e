/*
 * Shows a floating name label to the owner through a client-side armor stand. The stand is created
 * only in spawnByNPC, spawn does nothing, and run is empty. The component holds no cosmetic item:
 * its source has empty ids and AIR.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.GeekCosmetics
import me.geek.cos.api.CosmeticType
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.SourceComponent
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketArmorStandMeta
import me.geek.cos.nms.packet.PacketEntityName
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

class ModuleHologram(override val ownerPlayer: Player?, val name: String) : CarrierComponent() {

    override val sourceComponent: SourceComponent = SourceComponent("", CosmeticType.DEFAULT, "", ItemStack(Material.AIR))

    override fun spawn(view: Player, location: Location): CarrierComponent {
        return this
    }

    override fun spawnByNPC(npcID: Int, location: Location): CarrierComponent {
        val ownerPlayer = this.ownerPlayer ?: return this
        GeekCosmetics.debug("生成全息图")
        // The entity is spawned before its metadata and name are sent, so the owner's client
        // already knows entityId when those packets arrive.
        Packet.entitySpawnHandler.spawnEntityLiving(ownerPlayer, EntityType.ARMOR_STAND, entityId, uuid, location)
        PacketArmorStandMeta(entityId, true, false, false, false, true, false, false).send(ownerPlayer)
        PacketEntityName(entityId, true, name).send(ownerPlayer)
        return this
    }

    override fun run(view: List<Player>, location: Location?, isNPC: Boolean) {

    }

    /**
     * isMount is true for the label, unlike the hat.
     */
    override val isMount: Boolean
        get() = true

}
