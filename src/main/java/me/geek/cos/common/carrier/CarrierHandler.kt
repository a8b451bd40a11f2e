/*
 * Contract for a player's carriers, keyed by cosmetic type, with spawn and destroy for each
 * viewer, a task hook, a distance-based visibility check and a lock flag.
 */
package me.geek.cos.common.carrier

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import me.geek.cos.api.CosmeticType

import org.bukkit.entity.Player

interface CarrierHandler {

    val ownerPlayer: Player

    val uuid: UUID

    val cosmeticCarrier: ConcurrentHashMap<CosmeticType, CarrierAbstractEntity>

    var isLock: Boolean

    fun parseSpawn(player: Player)

    fun parseDestroy(player: Player)

    fun parseTask()

    fun visibleByDistance(player: Player): Boolean

    fun destroyAll()

}
