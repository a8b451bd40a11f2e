/*
 * Makes a carrier's entity follow its owner as a SimpleAi goal. shouldExecute measures the
 * entity-to-owner distance and stores it in dis, and startTask relies on that stored value rather
 * than measuring again. Past 12 blocks the entity is teleported beside the owner. Between 5 and 12
 * blocks it faces the owner and gets a velocity toward them that grows with distance.
 */
package me.geek.cos.common.carrier.ai

import me.geek.cos.common.carrier.impl.IMBalloonModelEngine
import me.geek.cos.taboolib.common.platform.function.adaptLocation
import me.geek.cos.taboolib.module.ai.SimpleAi
import me.geek.cos.taboolib.module.ai.controllerLookAt
import me.geek.cos.taboolib.platform.util.toBukkitLocation
import org.bukkit.Location
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.util.Vector

class BalloonWalkIA(private val carrier: IMBalloonModelEngine) : SimpleAi() {
    private val owner: Player = carrier.ownerPlayer
    private var dis = 0.0
    override fun shouldExecute(): Boolean {
        val pet = carrier.entity ?: return false
        // Cached here so startTask, which runs right after a true result, reuses the same
        // distance.
        dis = distanceLoc(pet, owner)
        return owner.isOnline && !owner.isDead && dis > 5
    }

    override fun startTask() {
        val pet = carrier.entity ?: return
        if (dis > 12) {
            pet.teleport(referFollowLocByFly(owner))
        } else {
            val playerPos = owner.location
            val entityPos = pet.location
            pet.controllerLookAt(playerPos)
            pet.teleport(entityPos)
            val direction = playerPos.toVector().subtract(entityPos.toVector()).normalize()
            // Speed scales with how far beyond 4.7 blocks the entity is: at dis 8 the push is (8 -
            // 4.7) * 0.5 = 1.65 along the unit direction. The small upward 0.13 is added on top.
            val force = direction.multiply((dis - 4.7) * 0.5)
            pet.velocity = force.add(Vector(0.0, 0.13, 0.0))
        }
    }

    /**
     * Returning false stops the goal after one push, so the distance is checked again before the
     * next one.
     */
    override fun continueExecute(): Boolean {
        return false
    }

    private fun distanceLoc(source: Entity, entity: Entity): Double {
        // Worlds apart count as out of reach, so the balloon jumps to its owner.
        if (source.world != entity.world) return Double.MAX_VALUE
        return source.location.distance(entity.location)
    }

    private fun referFollowLocByFly(player: Player): Location {
        return adaptLocation(player.location).referTo(
            player.location.yaw,
            90f,
            2.0,
            1.5
        ).toBukkitLocation()
    }
}
