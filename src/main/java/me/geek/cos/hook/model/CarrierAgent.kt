/*
 * Player-bound object that CarrierEntity and CarrierRangeManager delegate to for identity,
 * position, movement state, spawning and per-player visibility.
 */
package me.geek.cos.hook.model

import org.bukkit.Location
import org.bukkit.World
import org.bukkit.entity.Player
import java.util.UUID

interface CarrierAgent {
    fun forceSpawn(player: Player)

    fun updatePlayer(player: Player)

    fun removePlayer(player: Player)

    fun getPlayerInRange(): Set<Player>

    fun getPlayer(): Player

    fun respawn()

    fun despawn()

    fun getIndex(): Int

    fun getUniqueId(): UUID

    fun getLocation(): Location

    fun getWorld(): World

    fun isMoving(): Boolean
}
