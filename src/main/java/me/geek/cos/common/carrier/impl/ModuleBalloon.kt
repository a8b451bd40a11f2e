/*
 * Balloon carrier that follows its owner or an NPC. Spawning sends either a ModelEngine model or
 * an invisible zombie wearing the cosmetic item, attaches it to the owner's or NPC's entity id,
 * then replaces the ModuleBalloonAction. After that, run ticks the action for the current viewers.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.GeekCosmetics
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.SourceComponent
import me.geek.cos.hook.model.ModelEngine
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketZombieMeta
import me.geek.cos.taboolib.common.platform.function.adaptLocation
import me.geek.cos.taboolib.platform.util.toBukkitLocation

import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot

class ModuleBalloon(
    override val ownerPlayer: Player?,
    override val sourceComponent: SourceComponent,
    private val closeAction: Boolean = false,
    private val modelEngine: ModelEngine? = null
) : CarrierComponent() {

    private var moduleBalloonAction: ModuleBalloonAction? = null
    private val entityType: EntityType = if (modelEngine != null) EntityType.PUFFERFISH else EntityType.ZOMBIE

    override val isMount: Boolean
        get() = false

    override fun spawn(view: Player, location: Location): CarrierComponent {
        // With no owner, both spawn methods do nothing and return this.
        if (ownerPlayer == null) return this
        if (modelEngine != null) {
            // 使用 ModelEngine 模型代替僵尸实体
            modelEngine.createModeledEntity(entityId, uuid, location)
            modelEngine.showModelEngine(view)
        } else {
            Packet.entitySpawnHandler.spawnEntityLiving(view, entityType, entityId, uuid, location)
            PacketZombieMeta(entityId, isInvisible = true, isGlowing = false).send(view)
            Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        }
        // The attach packet goes to visiblePlayers, so view receives it only if it is already
        // recorded in viewPlayer, as spawnCondition does.
        Packet.entityOperatorHandler.sendAttach(visiblePlayers, entityId, ownerPlayer.entityId)
        // The action is built from the owner's current location, not from the spawn location.
        update(ownerPlayer, ownerPlayer.location, isNPC = false, true)
        return this
    }

    override fun spawnByNPC(npcID: Int, location: Location): CarrierComponent {
        GeekCosmetics.debug("尝试在坐标生成气球: $location")
        if (ownerPlayer == null) return this
        // Only the zombie path sends spawn packets here, and only to the owner.
        if (modelEngine == null) {
            Packet.entitySpawnHandler.spawnEntityLiving(ownerPlayer, entityType, entityId, uuid, location)
            PacketZombieMeta(entityId, isInvisible = true, isGlowing = false).send(ownerPlayer)
            Packet.entityOperatorHandler
                .sendEquipment(ownerPlayer, entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        }
        Packet.entityOperatorHandler.sendAttach(visiblePlayers, entityId, npcID)

        // Forced rebuild, so each spawn replaces any earlier action.
        update(ownerPlayer, location, isNPC = true, true)

        return this
    }

    override fun run(view: List<Player>, location: Location?, isNPC: Boolean) {
        // Returns early only when neither a location nor an owner location exists; otherwise the
        // action is ticked with the given viewers.
        if (location == null) {
            if (ownerPlayer?.location == null) return
        }
        moduleBalloonAction?.update(view)
    }

    private fun update(owner: Player, location: Location, isNPC: Boolean, isOverride: Boolean = false) {
        // Without override an existing action is kept, so the first location wins.
        if (isOverride || moduleBalloonAction == null) {
            // Offsets the location by its yaw through referTo with fixed arguments.
            val balloonLoc = adaptLocation(location)
                .referTo(location.yaw, 90f, 2.0, 1.8)
                .toBukkitLocation()
            moduleBalloonAction = ModuleBalloonAction(owner, balloonLoc, entityId, modelEngine, isNPC, closeAction)
        }
    }

}
