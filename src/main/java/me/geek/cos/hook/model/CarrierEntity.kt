/*
 * Adapts a CarrierAgent into a ModelEngine base entity. Identity, location, world, movement state
 * and spawn or despawn broadcasts are forwarded to the agent. Move and look control come from the
 * agent's player. Damage, interaction, rotation, equipment, passengers and collision are fixed
 * values or do nothing. The range manager is created on the first wrapRangeManager call and then
 * reused, so getRangeManager returns null before that call.
 */
package me.geek.cos.hook.model

import com.ticxo.modelengine.api.ModelEngineAPI
import com.ticxo.modelengine.api.entity.BaseEntity
import com.ticxo.modelengine.api.generator.Hitbox
import com.ticxo.modelengine.api.model.IModel
import com.ticxo.modelengine.api.nms.entity.hitbox.ModelHitbox
import com.ticxo.modelengine.api.nms.entity.impl.DefaultBodyRotationController
import com.ticxo.modelengine.api.nms.entity.wrapper.BodyRotationController
import com.ticxo.modelengine.api.nms.entity.wrapper.LookController
import com.ticxo.modelengine.api.nms.entity.wrapper.MoveController
import com.ticxo.modelengine.api.nms.entity.wrapper.RangeManager
import com.ticxo.modelengine.api.nms.world.IDamageSource
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack
import java.util.UUID

class CarrierEntity(
    private val agent: CarrierAgent,
) : BaseEntity<CarrierEntity> {

    private var rangeManager: RangeManager? = null
    private var stepHeight: Double = 0.0
    private var hitbox: Hitbox? = null
    /**
     * Built once from the ModelEngine entity handler with this entity; setHitbox refreshes it
     * whenever the box changes.
     */
    private val modelHitbox: ModelHitbox = ModelEngineAPI.getEntityHandler().createModelHitbox(this)

    override fun getOriginal(): CarrierEntity {
        return this
    }

    override fun wrapNavigation() {
        // nothing
    }

    override fun wrapRangeManager(model: IModel): RangeManager {
        // The first call builds a manager around the same agent and stores it, and later calls
        // return that stored manager whatever model is passed in.
        return rangeManager ?: CarrierRangeManager.createRangeManager(agent).also { rangeManager = it }
    }

    override fun getRangeManager(): RangeManager? {
        return rangeManager
    }

    override fun wrapMoveControl(): MoveController {
        // Movement is driven by the agent's player rather than by this carrier.
        return ModelEngineAPI.getEntityHandler().wrapMoveControl(agent.getPlayer())
    }

    override fun wrapLookControl(): LookController {
        return ModelEngineAPI.getEntityHandler().wrapLookControl(agent.getPlayer())
    }

    override fun wrapBodyRotationControl(): BodyRotationController {
        // Head and body turning are each capped at 75, with player mode on.
        val controller: DefaultBodyRotationController = DefaultBodyRotationController(this)
        controller.setMaxHeadAngle(75f)
        controller.setMaxBodyAngle(75f)
        controller.setPlayerMode(true)
        return controller
    }

    override fun onHurt(source: IDamageSource?, damage: Float): Boolean {
        // Every hit is rejected with false, whatever the source or amount.
        return false
    }

    override fun onInteract(player: Player?, slot: EquipmentSlot?) {
        // nothing
    }

    override fun broadcastSpawnPacket() {
        // The agent is left to send the actual spawn and despawn packets.
        agent.respawn()
    }

    override fun broadcastDespawnPacket() {
        agent.despawn()
    }

    override fun getEntityId(): Int {
        // Id and UUID both come from the agent, so carriers sharing an agent share an identity.
        return agent.getIndex()
    }

    override fun getUniqueId(): UUID {
        return agent.getUniqueId()
    }

    override fun getLocation(): Location {
        return agent.getLocation()
    }

    override fun getWorld(): World {
        return agent.getWorld()
    }

    override fun isDead(): Boolean {
        // Fixed state: never dead, never glowing, always on ground.
        return false
    }

    override fun isGlowing(): Boolean {
        return false
    }

    override fun isOnGround(): Boolean {
        return true
    }

    override fun isMoving(): Boolean {
        return agent.isMoving()
    }

    override fun setYHeadRot(rot: Float) {
        // nothing
    }

    /**
     * Head and body rotation setters drop their values and the getters report zero.
     */
    override fun getYHeadRot(): Float {
        return 0f
    }

    override fun getXHeadRot(): Float {
        return 0f
    }

    override fun setYBodyRot(rot: Float) {
        // nothing
    }

    override fun getYBodyRot(): Float {
        return 0f
    }

    override fun setStepHeight(height: Double) {
        // Only getStepHeight reads this value back.
        stepHeight = height
    }

    override fun getStepHeight(): Double {
        return stepHeight
    }

    override fun getModelHitbox(): ModelHitbox {
        return modelHitbox
    }

    override fun getPassengers(): List<Entity?> {
        return ArrayList()
    }

    override fun getHitbox(): Hitbox? {
        return hitbox
    }

    override fun setHitbox(box: Hitbox?) {
        // a missing hitbox falls back to a tiny one
        hitbox = box ?: Hitbox(0.1, 0.1, 0.1, 0.1)
        // The refresh follows the assignment so that the model hitbox reflects the new box,
        // including the 0.1 fallback.
        modelHitbox.refresh()
    }

    override fun getItemInSlot(slot: EquipmentSlot): ItemStack {
        // Every slot reports air, so the carrier shows no equipment.
        return ItemStack(Material.AIR)
    }

    override fun setCollidableToLiving(entity: LivingEntity?, collidable: Boolean) {
        // nothing
    }

    companion object {
        fun createCarrierEntity(agent: CarrierAgent): CarrierEntity {
            return CarrierEntity(agent)
        }
    }
}
