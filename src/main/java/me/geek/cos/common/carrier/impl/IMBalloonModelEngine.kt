/*
 * Shows a modelled balloon cosmetic by spawning a real server-side tropical fish, stripping its AI
 * and wrapping it with the model engine. Spawning is deferred through scheduled tasks, and the
 * attach packet is sent in a second, later task once the entity should exist. The nullable entity
 * and bukkitEntityId are shared state: spawnByBukkit sets them, and the removal paths read or
 * clear them. removeVisible tears down the whole balloon, while removeByPlayer hides it only from
 * one viewer.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.common.carrier.CarrierManager
import me.geek.cos.common.carrier.ai.BalloonWalkIA
import me.geek.cos.hook.model.DefaultModelEngine
import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.common.platform.function.submit
import me.geek.cos.taboolib.module.ai.addGoalAi
import me.geek.cos.taboolib.module.ai.clearGoalAi
import me.geek.cos.taboolib.module.ai.clearTargetAi
import me.geek.cos.taboolib.platform.util.setMeta
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

class IMBalloonModelEngine(
    override val ownerPlayer: Player,
    override val sourceComponent: SourceComponent,
    private val modelEngine: DefaultModelEngine
) : CarrierAbstractEntity(), BureauAbstractEntity {

    /**
     * Null until spawnByBukkit runs and again after removeVisible's task; it is the only guard
     * against spawning twice.
     */
    var entity: LivingEntity? = null
    /**
     * Kept separately from entity so removeByPlayer can still send a destroy packet for this id
     * without touching the entity.
     */
    var bukkitEntityId: Int = 0
    override fun spawn(view: Player, location: Location): CarrierAbstractEntity {
        // An existing entity makes the call a no-op, so repeated spawns for new viewers reuse one
        // balloon.
        entity?.run {
            // 已存在实体时不做处理
        } ?: run {
            // The outer 5-tick delay spawns the entity, and the inner 20 ticks give it time to
            // exist before attaching it to the owner for this viewer only.
            submit(delay = 5) {
                spawnByBukkit(location)
                submit(delay = 20L) {
                    entity?.let {
                        Packet.entityOperatorHandler.sendAttach(view, it.entityId, ownerPlayer.entityId)
                    }
                }
            }

        }
        return this
    }

    override fun spawnByNPC(npcID: Int, location: Location) {
        // Same deferred pattern, but with a 30-tick wait, and the attach target is the NPC rather
        // than the owner.
        submit(delay = 5L) {
            spawnByBukkit(location, npcID)
            submit(delay = 30L) {
                entity?.let {
                    Packet.entityOperatorHandler.sendAttach(ownerPlayer, it.entityId, npcID)
                    // Hides the model from every online player except the owner, matched by name,
                    // so only the owner sees the NPC's balloon.
                    modelEngine.destroyEntity(Bukkit.getOnlinePlayers().filter { it.name != ownerPlayer.name })
                }
            }
        }
    }

    override fun deleteByNPC() {
        removeVisible()
    }

    override fun evalByNpc(view: List<Player>, location: Location?) {
    }


    override fun eval(view: List<Player>, location: Location?) {

    }

    override val isMount: Boolean get() {
        return false
    }

    override val mount: Int get() {
        TODO("Not yet implemented")
    }

    override fun removeByPlayer(view: Player) {
        // Acts only if the viewer was actually registered, so calling it twice sends nothing the
        // second time.
        if (viewPlayer.remove(view.name)) {
            modelEngine.destroyEntity(view)
            // 模型引擎额外处理
            Packet.entityOperatorHandler.sendDestroy(view, bukkitEntityId)

        }
    }
    override fun removeVisible() {
        viewPlayer.clear()
        modelEngine.deleteModelEngineEntity()
        // Unregistering and removing the entity run in a scheduled task, after the model engine
        // entity has been deleted.
        submit(delay = 0L) {
            CarrierManager.unRegisterEntity(this@IMBalloonModelEngine)
            entity?.remove()
            entity = null
        }
    }





    /**
     * npcID defaults to -1, meaning player-carried; any other value skips the walking AI.
     */
    private fun spawnByBukkit(location: Location, npcID: Int = -1) {
        // 如果已经有实体了 先移除
        if (entity != null) {
            entity?.remove()
            modelEngine.deleteModelEngineEntity()
        }
        // spawn
        val spawnEntity =
            location.world?.spawnEntity(
                location,
                EntityType.TROPICAL_FISH
            ) as LivingEntity
        bukkitEntityId = spawnEntity.entityId
        entity = spawnEntity
        spawnEntity.setMeta("Geek", true)
        spawnEntity.customName = "GeekCosmetics"
        // Registration happens before the entity is configured, so the manager already tracks it
        // if a later step throws.
        CarrierManager.registerEntity(this)
        // 属性
        spawnEntity.isInvulnerable = true
        spawnEntity.isInvisible = true
        spawnEntity.isSilent = true
        // 清除原有的AI
        spawnEntity.clearGoalAi()
        spawnEntity.clearTargetAi()
        // 不受重力影响
        spawnEntity.setGravity(false)
        // 非 NPC 时才添加气球移动 AI
        if (npcID == -1) {
            spawnEntity.addGoalAi(BalloonWalkIA(this), priority = 10)
        }
        // 包装成 模型引擎实体
        modelEngine.createModeledEntity(spawnEntity)
    }

}
