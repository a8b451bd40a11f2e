/*
 * Holds the cosmetic components worn by one player and runs their per-viewer lifecycle. parseSpawn
 * shows each eligible component to a viewer and mounts mountable ones onto the owner's entity.
 * parseTask updates components for every viewer recorded during spawning, and parseDestroy hides
 * them from one viewer. visibleByDistance decides whether a viewer should see the owner's
 * cosmetics at all.
 */
package me.geek.cos.api

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import me.geek.cos.SetTings
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.CarrierHandler
import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.common.platform.function.adaptLocation
import me.geek.cos.taboolib.platform.util.toBukkitLocation

import org.bukkit.GameMode
import org.bukkit.entity.Player

class CosmeticCarrier(
    override val ownerPlayer: Player,
    override var isLock: Boolean = false
) : CarrierHandler {
    override val uuid: UUID = UUID.randomUUID()
    override val cosmeticCarrier = CopyOnWriteArrayList<CarrierComponent>()
    /**
     * Entity ids collected across all parseSpawn calls and never cleared here, so each mount
     * packet carries every id gathered so far.
     */
    private val mountIds = mutableSetOf<Int>()
    /**
     * Viewers recorded when any component spawns for them; parseTask reads a copy of this set.
     */
    private val taskView = mutableSetOf<Player>()

    override fun parseSpawn(player: Player?) {
        player ?: return
        cosmeticCarrier.forEach {
            if (it.spawnCondition(player.name)) {
                taskView.add(player)
                var location = ownerPlayer.location.clone()
                // Balloons are placed at an offset relative to the owner's facing direction
                if (it.sourceComponent.type == CosmeticType.BALLOON) {
                    // The balloon's location comes from the owner's yaw rather than the owner's
                    // exact position.
                    location = adaptLocation(location).referTo(location.yaw, 90f, 2.0, 2.5)
                        .toBukkitLocation()
                }
                if (it.isMount) {
                    it.mount.forEach { id -> mountIds.add(id) }
                }
                it.spawn(player, location)
            }
        }

        // Runs for every component after all spawns, including those whose spawn condition failed
        // for this viewer.
        cosmeticCarrier.forEach {
            it.postMountEvent(player)
        }

        if (mountIds.isNotEmpty()) {
            // Sent only to this viewer, naming the owner's entity id as the vehicle for the
            // collected ids.
            Packet.entityOperatorHandler.sendMount(player, ownerPlayer.entityId, mountIds.toIntArray())
        }
    }

    override fun parseDestroy(player: Player?) {
        player ?: return
        cosmeticCarrier.forEach {
            it.destroy(player)
            taskView.remove(player)
        }
    }

    override fun parseTask() {
        if (cosmeticCarrier.isEmpty()) return
        // Each component receives a list copied from the viewer set at this moment.
        cosmeticCarrier.forEach { it.run(taskView.toList()) }
    }

    override fun destroyAll() {
        cosmeticCarrier.forEach {
            it.destroyAll()
        }
    }

    override fun visibleByDistance(player: Player): Boolean {
        // Checks run in order: dead owner hides everything, then the owner sees their own
        // cosmetics only in survival, then other viewers need a survival owner in the same world
        // within the configured distance. For example, an owner in creative does not see their own
        // cosmetics.
        if (ownerPlayer.isDead) {
            return false
        }
        if (ownerPlayer == player && ownerPlayer.gameMode == GameMode.SURVIVAL) {
            return true
        }

        if (ownerPlayer.gameMode != GameMode.SURVIVAL) {
            return false
        }

        if (player.world.name != ownerPlayer.world.name) {
            return false
        }

        if (ownerPlayer.location.distance(player.location) > SetTings.setConfig.visibleByDistance) {
            return false
        }
        return true
    }

}
