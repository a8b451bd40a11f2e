/*
 * Shows a balloon as a zombie that exists only in packets sent to chosen players. The zombie wears
 * the source component's item on its head and is attached to either the owner or an NPC. The spawn
 * methods send the packets and then call init, which creates one BalloonAction holding the
 * balloon's position and swing state. Each later eval or evalByNpc call advances that state by one
 * step and sends a teleport, so nothing moves before a spawn has run.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketZombieMeta
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot
import kotlin.math.atan2
import kotlin.math.sqrt

class IMBalloon(override val ownerPlayer: Player, override val sourceComponent: SourceComponent, private val closeAction: Boolean = false) :
    CarrierAbstractEntity(), BureauAbstractEntity {

    /**
     * Stays null until the first spawn, so eval and evalByNpc do nothing before that.
     */
    private var balloonAction: BalloonAction? = null

    override fun spawn(view: Player, location: Location): CarrierAbstractEntity {
        Packet.entitySpawnHandler.spawnEntityLiving(
            view,
            EntityType.ZOMBIE,
            entityId,
            uuid,
            location
        )
        PacketZombieMeta(entityId, true, false).send(view)
        Packet.entityOperatorHandler.sendEquipment(
            view,
            entityId,
            EquipmentSlot.HEAD,
            sourceComponent.itemStack
        )
        // Unlike the spawn packets, which go only to view, the attach goes to every visible
        // player.
        Packet.entityOperatorHandler.sendAttach(
            getVisiblePlayers(),
            entityId,
            ownerPlayer.entityId
        )
        init(ownerPlayer, location)
        return this
    }

    override fun spawnByNPC(npcID: Int, location: Location) {
        Packet.entitySpawnHandler.spawnEntityLiving(
            ownerPlayer,
            EntityType.ZOMBIE,
            entityId,
            uuid,
            location
        )
        PacketZombieMeta(entityId, true, false).send(ownerPlayer)
        Packet.entityOperatorHandler.sendEquipment(
            ownerPlayer,
            entityId,
            EquipmentSlot.HEAD,
            sourceComponent.itemStack
        )
        Packet.entityOperatorHandler.sendAttach(ownerPlayer, entityId, npcID)
        init(ownerPlayer, location)
    }

    override fun deleteByNPC() {
        // Only the owner is sent the destroy, matching spawnByNPC, which shows the balloon to the
        // owner alone.
        Packet.entityOperatorHandler.sendDestroy(ownerPlayer, entityId)
    }

    override fun evalByNpc(view: List<Player>, location: Location?) {
        balloonAction?.update(view, true)
    }

    override fun eval(view: List<Player>, location: Location?) {
        balloonAction?.update(view, false)
    }

    override val isMount: Boolean get() {
        return false
    }

    override val mount: Int get() {
        TODO("Not yet implemented")
    }

    /**
     * Creates the action once. Later spawns only move it, so the bobbing and swing phase carry on.
     */
    private fun init(ownerPlayer: Player, location: Location) {
        if (balloonAction == null) {
            balloonAction = BalloonAction(
                ownerPlayer,
                entityId,
                location,
                closeAction
            )
        } else {
            balloonAction?.upLocation(location)
        }
    }

    class BalloonAction(
        private val owner: Player,
        private val entityId: Int,
        private var carrierLoc: Location,
        private val closeBalloonAction: Boolean
    ) {
        private var y = 0.0
        private var rotate = -0.4f
        private var currentPitch = 0.0
        private var pitchDirection = 1.0
        private var floatLoop = true
        private val maxPitch = 16.0
        private val swingSpeed = 2.5
        /**
         * Step length per update while chasing. It grows by 0.02 each update while the balloon is
         * far away, for example 0.27 then 0.29 then 0.31, and snaps back to 0.27 once the balloon
         * is near.
         */
        private var catchUpIncrementsDistance = 0.27

        fun upLocation(newLocation: Location) {
            this.carrierLoc = newLocation
        }

        private fun moveToOwner() {
            val targetLoc = owner.location.clone().add(1.3, 1.5, 1.3)
            // Moves a fixed step toward a point offset 1.3, 1.5, 1.3 from the owner. The clone
            // keeps the owner's own location unchanged when subtract changes it.
            val distVec = targetLoc.subtract(carrierLoc).toVector().normalize().multiply(catchUpIncrementsDistance)
            lookAtLocation(owner.location)
            carrierLoc.add(distVec)
        }

        fun update(viewers: List<Player>, isNPC: Boolean) {
            // After a world change the balloon is placed next to the owner at once instead of
            // chasing across worlds.
            if (owner.location.world.name != carrierLoc.world.name) {
                carrierLoc = owner.location.clone().add(1.0, 1.8, 1.0)
            }
            // This is a squared distance, so 8 means about 2.83 blocks and 6.5 about 2.55 blocks.
            val dis = owner.location.distanceSquared(carrierLoc)
            if (dis > 8) {
                catchUpIncrementsDistance += 0.02
            } else {
                catchUpIncrementsDistance = 0.27
            }
            // In NPC mode the balloon never chases and only idles in place.
            if (!isNPC && dis > 6.5) {
                moveToOwner()
                carrierLoc.yaw = (carrierLoc.yaw + 2) % 360
                Packet.entityOperatorHandler.sendHeadRotation(viewers, entityId, carrierLoc.yaw)
            } else {
                parseIdle()
            }
            // Sent on every update, in both the chase and the idle branch.
            Packet.entityOperatorHandler.sendTeleport(viewers, entityId, carrierLoc, true)
        }

        // Idle bobbing up and down, plus a pitch swing unless disabled
        private fun parseIdle() {
            val floatOffset: Double
            // y moves by 0.01 per call between about -0.1 and 0.1 and sets the direction, while
            // the real height moves by 0.02 per call.
            if (floatLoop) {
                floatOffset = -0.02
                y -= 0.01
                if (y < -0.1) {
                    floatLoop = false
                }
            } else {
                floatOffset = 0.02
                y += 0.01
                if (y > 0.1) {
                    floatLoop = true
                    rotate *= -1
                }
            }
            carrierLoc.y += floatOffset
            if (!closeBalloonAction) {
                currentPitch += pitchDirection * swingSpeed
                // From 0 the pitch climbs 2.5 per call to 17.5, the first value at or past 16,
                // then reverses. It swings between -17.5 and 17.5.
                if (currentPitch >= maxPitch || currentPitch <= -maxPitch) {
                    pitchDirection *= -1.0
                }
                carrierLoc.pitch = currentPitch.toFloat()
            } else {
                carrierLoc.pitch = 0f
            }
        }

        private fun lookAtLocation(targetLocation: Location) {
            val direction = targetLocation.toVector().subtract(carrierLoc.toVector())
            // Yaw comes from atan2(-x, z), with yaw 0 facing +z. The pitch aims at a point 0.8
            // above the target.
            val horizontalAngle = Math.toDegrees(atan2(-direction.x, direction.z))
            val verticalAngle =
                Math.toDegrees(atan2(direction.y + 0.8, sqrt(direction.x * direction.x + direction.z * direction.z)))
            carrierLoc.yaw = horizontalAngle.toFloat()
            carrierLoc.pitch = verticalAngle.toFloat()
        }

    }
}
