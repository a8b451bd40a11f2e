/*
 * Keeps one owner's cosmetic carriers keyed by cosmetic type and drives them for each viewer.
 * parseSpawn spawns every carrier whose condition passes for a viewer, then sends one mount packet
 * that seats the mountable ones on the owner. parseDestroy removes them for one viewer, parseTask
 * ticks all of them, and destroyAll hides them. visibleByDistance decides whether a viewer should
 * see them.
 */
package me.geek.cos.common.entity

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import me.geek.cos.SetTings
import me.geek.cos.api.CosmeticType
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.common.carrier.CarrierHandler
import me.geek.cos.common.carrier.impl.IMBalloon
import me.geek.cos.common.carrier.impl.IMBalloonModelEngine
import me.geek.cos.nms.Packet

import org.bukkit.GameMode
import org.bukkit.entity.Player

class PlayerCosmeticCarrier(override var ownerPlayer: Player, override var isLock: Boolean = false): CarrierHandler {

    override val uuid: UUID = UUID.randomUUID()

    override val cosmeticCarrier = ConcurrentHashMap<CosmeticType, CarrierAbstractEntity>()

    private val mountIds: MutableSet<Int> = mutableSetOf()

    override fun parseSpawn(player: Player) {
        // The mount set is rebuilt for each viewer, so ids from an earlier call are not mounted
        // again.
        mountIds.clear()
        cosmeticCarrier.values.forEach { carrier ->
            if (carrier.spawnCondition(player.name)) {
                // Cloned because Location.add changes the location in place.
                var location = ownerPlayer.location.clone()
                if (carrier is IMBalloon || carrier is IMBalloonModelEngine) {
                    // 飞天气球或者乘骑气球,调整位置
                    location = location.add(1.0,1.8,1.0)
                }
                carrier.spawn(player,location)
                if (carrier.isMount) mountIds.add(carrier.mount)
            }
        }
        // All mounted ids go in one packet, and none is sent when no carrier mounts.
        if (mountIds.isNotEmpty()) {
            Packet.entityOperatorHandler.sendMount(player,ownerPlayer.entityId,mountIds.toIntArray())
        }
    }

    override fun parseDestroy(player: Player) {
        cosmeticCarrier.forEach { (_,carrier) ->
            carrier.removeByPlayer(player)
        }
    }

    override fun parseTask() {
        if (cosmeticCarrier.isEmpty()) return
        cosmeticCarrier.forEach { (_, carrier) ->
            carrier.eval()
        }
    }

    override fun destroyAll() {
        cosmeticCarrier.forEach { (_, carrier) ->
            carrier.removeVisible()
        }
    }

    /**
     * A dead owner is never visible. A survival owner always sees their own cosmetics. A
     * non-survival owner is hidden from everyone. Other viewers must be in a world with the same
     * name and within the configured distance, and the limit itself counts, so 10 against 10 is
     * visible.
     */
    override fun visibleByDistance(player: Player): Boolean {
        if (ownerPlayer.isDead) return false
        if (ownerPlayer.uniqueId == player.uniqueId && ownerPlayer.gameMode === GameMode.SURVIVAL) {
            return true
        }
        if (ownerPlayer.gameMode !== GameMode.SURVIVAL) {
            return false
        }
        if (player.world.name != ownerPlayer.world.name) {
            return false
        }
        val distance = ownerPlayer.location.distance(player.location)
        return distance <= SetTings.setConfig.visibleByDistance
    }
}
