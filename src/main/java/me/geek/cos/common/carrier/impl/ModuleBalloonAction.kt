/*
 * Moves a balloon carrier entity after its owner on every call to update, and sends each result to
 * the viewers as a teleport packet. When the owner is more than about 2.5 blocks away and the
 * carrier is not an NPC, a carrier without a model steps toward a point offset from the owner. A
 * carrier with a model snaps to that point and plays the walk animation. Otherwise it bobs and
 * swings in parseIdle, or plays the idle animation. carrierLoc, the bob and swing counters and the
 * catch-up step all carry over between calls, so update is meant to run repeatedly.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.hook.model.ModelEngine
import me.geek.cos.nms.Packet
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.util.Vector
import kotlin.math.atan2
import kotlin.math.sin

class ModuleBalloonAction(
    private val owner: Player,
    private var carrierLoc: Location,
    private val entityID: Int,
    private val modelEngine: ModelEngine? = null,
    private var isNPC: Boolean = false,
    private val closeBalloonAction: Boolean
) {

    /**
     * Bounds the counter y in parseIdle to roughly ±0.2 blocks, and is also the peak of the sine
     * offset.
     */
    private val floatAmplitude: Double = 0.2
    private val floatFrequency: Double = 0.1
    private var elapsedTime: Double = 0.0
    /**
     * True while the idle bob is moving down, false while it is moving up.
     */
    private var floatLoop: Boolean = true
    private var y: Double = 0.0
    private var rotate: Float = -0.4f
    private val velocity = Vector(0.0, 0.0, 0.0)
    private val windForce = Vector(0.0, 0.0, 0.0) // 风速为0

    /**
     * Length in blocks of each chase step. It grows while the carrier lags behind and resets to
     * 0.27 once it catches up.
     */
    private var catchUpIncrementsDistance: Double = 0.27 // 增量距离


    fun update(viewers: List<Player>) {
        // distanceSquared needs both locations in one world, so after a world change the carrier
        // jumps straight to the follow point.
        if (owner.location.world.name != carrierLoc.world.name){
            carrierLoc = owner.location.clone().add(1.0, 1.8, 0.5)
        }else {
            // The threshold 6.5 is squared, about 2.55 blocks, measured from the owner's feet. NPC
            // carriers never enter the chase branch.
            if(!isNPC && owner.location.distanceSquared(carrierLoc) > 6.5){
                if (modelEngine == null) {
                    val standDir = owner.eyeLocation.clone().subtract(carrierLoc).toVector().normalize()

                    val playerLoc = owner.location.clone().add(1.0, 1.8, 0.5)
                    // Unit vector toward the follow point, scaled by the step. With the default
                    // step the carrier moves 0.27 blocks per call.
                    val distVec = playerLoc.clone().subtract(carrierLoc).toVector().normalize().multiply(catchUpIncrementsDistance)

                    // Removes 27% of the velocity each call as damping before the wind is added.
                    velocity.subtract(velocity.clone().multiply(catchUpIncrementsDistance))
                    velocity.add(windForce)

                    carrierLoc.add(velocity.clone().multiply(0.1))
                    // setDirection takes the flattened direction to the owner's eyes, so the
                    // carrier faces the owner horizontally, and then the step is applied.
                    carrierLoc.setDirection(standDir.setY(0.0)).add(distVec)

                    val direction = playerLoc.subtract(carrierLoc).toVector().normalize()

                    // The pitch eases 30% of the way toward the atan2 angle on each call. For
                    // example, a target of 90 from a pitch of 0 gives 27.
                    val targetPitch = Math.toDegrees(atan2(direction.z, -direction.x)).toFloat()
                    val locationPitch = carrierLoc.pitch
                    val pitchDifference = targetPitch - locationPitch
                    val pitchAdjustment = pitchDifference * 0.3

                    carrierLoc.pitch += pitchAdjustment.toFloat()
                } else {
                    carrierLoc = owner.location.clone().add(1.0, 1.8, 0.5)
                    modelEngine.playAnimation("animation-walk")
                    modelEngine.moveModelEngine(carrierLoc)
                }
            }else {
                if (modelEngine != null) {
                    modelEngine.playAnimation("animation-idle")
                } else {
                    parseIdle()
                }
            }
        }

        // Spins the carrier 5 degrees per call in every branch, wrapping at 360: 358 becomes 3.
        carrierLoc.yaw = (carrierLoc.yaw + 5.0f) % 360

        Packet.entityOperatorHandler.sendTeleport(viewers, entityID, carrierLoc, true)
        // Squared 8.0 is about 2.83 blocks. While lagging, the step grows by 0.01 per call, so ten
        // lagging calls give 0.37.
        if (owner.location.distanceSquared(carrierLoc) > 8.0){
            catchUpIncrementsDistance += 0.01
        } else {
            catchUpIncrementsDistance = 0.27
        }
    }

    /**
     * Swing state for parseIdle. currentPitch moves by swingSpeed per call and reverses once it
     * passes ±maxPitch.
     */
    private var currentPitch = 0.0
    private var pitchDirection = 1.0
    private val swingSpeed = 2.5
    private val maxPitch = 16.0


    private fun parseIdle(){

        // Starting from y = 0 and moving down, the carrier drops 0.01 per call until y falls below
        // -0.2. It then rises about 42 calls until y exceeds 0.2.
        if (!floatLoop) {
            y += 0.01
            carrierLoc.add(0.0, 0.01, 0.0)
            if (y > floatAmplitude){
                floatLoop = true
            }
        } else {
            y -= 0.01
            carrierLoc.subtract(0.0, 0.01, 0.0)
            if (y < -floatAmplitude){
                floatLoop = false
                rotate *= -1.0f
            }
        }

        val floatOffset = sin(elapsedTime * floatFrequency) * floatAmplitude
        carrierLoc.y += floatOffset
        carrierLoc.also {
            // With swinging on, the pitch goes 2.5, 5, … up to 17.5, then turns back. With it off,
            // the pitch holds its last value.
            if (!closeBalloonAction) {
                currentPitch += pitchDirection * swingSpeed
                if (currentPitch >= maxPitch || currentPitch <= -maxPitch) {
                    pitchDirection *= -1
                }
                it.pitch = currentPitch.toFloat()
            } else {
                it.pitch = currentPitch.toFloat()
            }
        }

    }

}
