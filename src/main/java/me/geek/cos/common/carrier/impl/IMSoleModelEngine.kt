/*
 * Backs a model created through DefaultModelEngine with a packet entity and acts as that model's
 * CarrierAgent, answering its queries for id, UUID, location, world, viewers and movement from
 * this object's state. Viewers are sent a zombie entity, while the NPC path sends the owner an
 * armor stand instead, and both paths then ask modelEngine to build the model for that player.
 * eval only records the latest location and whether it changed by at least one block. Removal
 * clears the visible entity first and then the model.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.hook.model.CarrierAgent
import me.geek.cos.hook.model.DefaultModelEngine
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketArmorStandMeta
import me.geek.cos.nms.packet.PacketZombieMeta
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import java.util.UUID

/**
 * ME挂件
 */
class IMSoleModelEngine(override val ownerPlayer: Player, override val sourceComponent: SourceComponent, private val modelEngine: DefaultModelEngine)
    : CarrierAbstractEntity(), BureauAbstractEntity, CarrierAgent {

    /**
     * Starts at the owner's location when the object is built and is updated by spawn, spawnByNPC
     * and eval. The agent getters and forceSpawn read it.
     */
    private var location: Location = ownerPlayer.location
    private var move = false

    override fun spawnByNPC(npcID: Int, location: Location) {
        this.location = location
        Packet.entitySpawnHandler.spawnEntityLiving(ownerPlayer, EntityType.ARMOR_STAND, getEntityId(), getUuid(), location)
        PacketArmorStandMeta(getEntityId(), true, true, false, false, true, true, true).send(ownerPlayer)
        // Ba-baseEntity
        modelEngine.createModeledEntity(this, ownerPlayer)
    }

    override fun deleteByNPC() {
        this.removeVisible()
    }

    override fun evalByNpc(view: List<Player>, location: Location?) = eval(view, location)

    override fun spawn(view: Player, location: Location) = apply {
        // The owner's location is stored, but the entity is spawned at the passed location.
        this.location = ownerPlayer.location
        // entity
        Packet.entitySpawnHandler.spawnEntityLiving(view, EntityType.ZOMBIE, getEntityId(), getUuid(), location)
        // mob meta
        PacketZombieMeta(getEntityId(), false, true).send(view)
        // Ba-baseEntity
        modelEngine.createModeledEntity(this, view)
    }

    override fun eval(view: List<Player>, location: Location?) {
        val loc = location ?: ownerPlayer.location
        // Bukkit's distanceSquared throws when the two locations are in different worlds.
        val dis = loc.distanceSquared(this.location)
        // A squared distance of at least 1 means a move of one block or more. For example, 0.5 on
        // X and 0.9 on Z gives 0.25 + 0.81 = 1.06, which counts as moving.
        this.move = dis >= 1
        this.location = loc
    }

    override fun removeVisible() {
        super.removeVisible()
        modelEngine.deleteModelEngineEntity()
    }

    override fun removeByPlayer(view: Player) {
        super.removeByPlayer(view)
        modelEngine.destroyEntity(view)
    }

    override val mount: Int
        get() = this.getEntityId()
    override val isMount: Boolean
        get() = true

    override fun forceSpawn(player: Player) {
        spawn(player, location)
    }

    override fun updatePlayer(player: Player) {
        this.removeByPlayer(player)
        // Resending is done by removing first and then spawning again at the stored location.
        this.spawn(player, location)
    }

    override fun removePlayer(player: Player) {
        this.removeByPlayer(player)
    }

    override fun getPlayerInRange() = this.getVisiblePlayers().toMutableSet()

    override fun getPlayer(): Player = ownerPlayer

    override fun respawn() {
        // Uses the owner's current location rather than the stored one.
        this.spawn(ownerPlayer, ownerPlayer.location)
    }

    override fun despawn() = this.removeVisible()

    override fun getIndex(): Int = getEntityId()

    override fun getUniqueId(): UUID = getUuid()

    override fun getLocation(): Location = location

    override fun getWorld(): World = location.world

    override fun isMoving(): Boolean = move
}
