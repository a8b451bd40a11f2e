/*
 * Shows a player's cosmetics on an NPC, visible only to that player. Components spawn at the NPC's
 * location, holograms stack above it, and mountable components are attached to the NPC's entity
 * id. parseTask updates components against the NPC location, and destroy calls always target the
 * owner.
 */
package me.geek.cos.api.bureau

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.CarrierHandler
import me.geek.cos.common.carrier.impl.ModuleHologram
import me.geek.cos.nms.Packet

import org.bukkit.Location
import org.bukkit.entity.Player

class BureauCarrier(
    private val npcID: Int,
    private val npcLocal: Location,
    override val ownerPlayer: Player,
) : CarrierHandler {
    override val cosmeticCarrier = CopyOnWriteArrayList<CarrierComponent>()
    override val uuid: UUID = UUID.randomUUID()
    override var isLock = false
    /**
     * Grows with each hologram spawned: the first is placed 1.0 up, each later one 0.24 higher, so
     * the third sits at 1.48. Not reset in this class.
     */
    private var hologramHeight = 0.0
    private val mountIds = mutableSetOf<Int>()

    override fun parseSpawn(player: Player?) {
        cosmeticCarrier.forEach {
            // The add call returns false when the owner's name is already present, so each
            // component spawns at most once per owner; the player argument is unused.
            if (it.viewPlayer.add(ownerPlayer.name)) {
                if (it is ModuleHologram) {
                    hologramHeight += if (hologramHeight == 0.0) 1.0 else 0.24
                    val location = npcLocal.clone().add(0.0, hologramHeight, 0.0)
                    it.spawnByNPC(npcID, location)
                } else {
                    val location = npcLocal.clone()
                    it.spawnByNPC(npcID, location)
                    if (it.isMount){
                        it.mount.forEach { id ->
                            mountIds.add(id)
                        }
                    }
                }
            }
        }

        if (mountIds.isNotEmpty()) {
            // The mount packet goes only to the owner, with the NPC as the vehicle.
            Packet.entityOperatorHandler.sendMount(ownerPlayer, npcID, mountIds.toIntArray())
        }
    }

    override fun parseDestroy(player: Player?) {
        cosmeticCarrier.forEach {
            it.destroy(ownerPlayer)
        }
    }

    override fun parseTask() {
        val player = listOf(ownerPlayer)
        cosmeticCarrier.forEach {
            // Passes the NPC location and true, unlike the player-worn carrier, which passes only
            // viewers.
            it.run(player, npcLocal, true)
        }
    }

    override fun destroyAll() {
        cosmeticCarrier.forEach {
            it.destroyAll()
        }
    }

    override fun visibleByDistance(player: Player): Boolean {
        // Only the owner, matched by UUID, ever sees these cosmetics.
        return player.uniqueId == ownerPlayer.uniqueId
    }

}
