/*
 * Shows a name marker as a packet armor stand carrying the name, which rides a second armor stand
 * used as its vehicle. The vehicle id is reserved once per instance, so every viewer is sent the
 * same two ids. eval does nothing, so neither stand is moved here after spawning. Removal destroys
 * both ids, and the vehicle id is what mount reports.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketArmorStandMeta
import me.geek.cos.nms.packet.PacketEntityName
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import java.util.UUID

/**
 * 灵花妖指针实现
 */
class IMSing(override val ownerPlayer: Player, override val sourceComponent: SourceComponent, val name: String)
    : CarrierAbstractEntity(), BureauAbstractEntity  {

    /**
     * Taken from Packet.nextIndex when the object is built and kept for its whole life, separate
     * from getEntityId.
     */
    private val vehicleId = Packet.nextIndex()

    private fun spawnVehicle(player: Player, location: Location) {
        // The vehicle is placed 1.0 along Z from the given location, and clone leaves the caller's
        // Location unchanged.
        Packet.entitySpawnHandler.spawnEntity(player, EntityType.ARMOR_STAND, vehicleId, UUID.randomUUID(), location.clone().add(0.0, 0.0, 1.0))
        PacketArmorStandMeta(vehicleId, true, false, true, false, false, false, false).send(player)
        //          附加      随从ID        乘客ID
        Packet.entityOperatorHandler.sendMount(player, vehicleId, intArrayOf(getEntityId()))
    }

    override fun spawn(view: Player, location: Location): CarrierAbstractEntity = apply {
        // The owner never gets the marker through this path; only spawnByNPC sends it to the
        // owner.
        if (view == ownerPlayer) return this

        // The named stand uses the owner's current location, while the vehicle uses the passed
        // location.
        this.spawnArmorStand(view, ownerPlayer.location)
        // name
        PacketEntityName(getEntityId(), true, this.name).send(view)

        spawnVehicle(view, location)
    }

    override fun spawnByNPC(npcID: Int, location: Location) {
        this.spawnArmorStand(ownerPlayer, location)

        // name
        PacketEntityName(getEntityId(), true, this.name).send(ownerPlayer)

        spawnVehicle(ownerPlayer, location)
    }

    override fun deleteByNPC() {
        Packet.entityOperatorHandler.sendDestroy(ownerPlayer, getEntityId())
        Packet.entityOperatorHandler.sendDestroy(ownerPlayer, vehicleId)
    }

    override fun evalByNpc(view: List<Player>, location: Location?) { }

    override fun eval(view: List<Player>, location: Location?) { }

    override fun removeByPlayer(view: Player) {
        super.removeByPlayer(view)
        // The vehicle id is separate from getEntityId, so it is destroyed here as well.
        Packet.entityOperatorHandler.sendDestroy(view, vehicleId)
    }

    override val isMount = true
    override val mount: Int
        get() = vehicleId
}
