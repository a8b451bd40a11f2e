/*
 * Stands in for a stationary, model-only entity that ModelEngine can attach a model to without a
 * real server entity behind it. Position and rotation are read from the mutable loc, and most
 * movement, damage, interaction and packet hooks either do nothing or return fixed answers. The
 * only state it builds up is the hitbox, its ModelEngine model hitbox and the step height.
 * setHitbox must run before getModelHitbox returns anything but null.
 */
package me.geek.cos.hook.model

import com.ticxo.modelengine.api.ModelEngineAPI
import com.ticxo.modelengine.api.entity.BaseEntity
import com.ticxo.modelengine.api.generator.Hitbox
import com.ticxo.modelengine.api.model.IModel
import com.ticxo.modelengine.api.nms.entity.hitbox.ModelHitbox
import com.ticxo.modelengine.api.nms.entity.impl.DefaultBodyRotationController
import com.ticxo.modelengine.api.nms.entity.impl.EmptyLookController
import com.ticxo.modelengine.api.nms.entity.impl.EmptyMoveController
import com.ticxo.modelengine.api.nms.entity.impl.EmptyRangeManager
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
import java.util.ArrayList
import java.util.UUID

class EntityModeled(val entityID: Int, var loc: Location) : BaseEntity<Any> {
    override fun getEntityId() = entityID

    override fun getOriginal(): Any? = null

    override fun wrapMoveControl(): MoveController = EmptyMoveController()
    override fun wrapLookControl(): LookController = EmptyLookController()
    /**
     * The head and body can each turn at most 75 degrees, and player mode is switched on for this
     * controller.
     */
    override fun wrapBodyRotationControl(): BodyRotationController =
        DefaultBodyRotationController(this).apply {
            setMaxHeadAngle(75.0F)
            setMaxBodyAngle(75.0F)
            setPlayerMode(true)
        }
    override fun wrapNavigation() {
    }

    override fun wrapRangeManager(model: IModel?): RangeManager = EmptyRangeManager()
    /**
     * Returns a new EmptyRangeManager on every call, so it is never the instance handed out by
     * wrapRangeManager.
     */
    override fun getRangeManager(): RangeManager = EmptyRangeManager()
    override fun onHurt(source: IDamageSource?, amount: Float): Boolean = false
    override fun onInteract(player: Player?, slot: EquipmentSlot?) {
    }

    private var stepHeight: Double? = null
    private var hitbox: Hitbox? = null
    private var modelHitbox: ModelHitbox? = null
    /**
     * Drawn at random for each instance and unrelated to entityID, so two instances with the same
     * entity id still report different unique ids.
     */
    val modelUniqueId: UUID = UUID.randomUUID()
    override fun setHitbox(hitbox: Hitbox?) {
        // A null hitbox is replaced by a default built from four 1.0 values, so getHitbox returns
        // null only before the first setHitbox call.
        this.hitbox = hitbox ?: Hitbox(1.0, 1.0, 1.0, 1.0)

        // The model hitbox is created once, on the first call; later calls only refresh it so that
        // it picks up the newly stored hitbox.
        if (modelHitbox == null) {
            modelHitbox = ModelEngineAPI.getEntityHandler().createModelHitbox(this)
        }
        modelHitbox?.refresh()
    }

    override fun getHitbox(): Hitbox? = hitbox

    override fun getModelHitbox(): ModelHitbox? = modelHitbox

    override fun setStepHeight(height: Double) {
        stepHeight = height
    }

    /**
     * Reports 0.0 until setStepHeight has been called.
     */
    override fun getStepHeight(): Double = stepHeight ?: 0.0

    override fun setCollidableToLiving(entity: LivingEntity?, flag: Boolean) {

    }

    override fun broadcastSpawnPacket() {
    }

    override fun broadcastDespawnPacket() {
    }

    override fun getUniqueId(): UUID = modelUniqueId

    override fun getLocation(): Location = loc

    override fun getWorld(): World = loc.world

    override fun isDead(): Boolean = false

    override fun isGlowing(): Boolean = false

    override fun isOnGround(): Boolean = true

    override fun isMoving(): Boolean = false

    override fun setYHeadRot(rot: Float) {
    }

    /**
     * The head-rotation setters ignore their input, so head and body yaw only change when loc
     * itself changes, as moving the model would do.
     */
    override fun getYHeadRot(): Float = loc.yaw

    override fun getXHeadRot(): Float = loc.pitch

    override fun setYBodyRot(rot: Float) {
    }

    override fun getYBodyRot(): Float = loc.yaw

    /**
     * A fresh empty list each time, so anything added to it is dropped.
     */
    override fun getPassengers(): MutableList<Entity> = ArrayList<Entity>()

    override fun getItemInSlot(slot: EquipmentSlot?): ItemStack = ItemStack(Material.AIR)
}
