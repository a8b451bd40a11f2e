/*
 * Wraps one ModelEngine model, named by the constructor value, attached to a base entity, and
 * controls its lifecycle and per-player visibility. A createModeledEntity overload must run first
 * to fill the two nullable fields. The show, hide and animation methods silently do nothing while
 * those fields are null. deleteModelEngineEntity destroys both objects and clears the fields, so
 * the guarded create overloads can build a new model again.
 */
package me.geek.cos.hook.model

import com.ticxo.modelengine.api.ModelEngineAPI
import com.ticxo.modelengine.api.model.ActiveModel
import com.ticxo.modelengine.api.model.ModeledEntity
import com.ticxo.modelengine.api.nms.entity.wrapper.RangeManager
import org.bukkit.entity.Entity
import org.bukkit.entity.Player

class DefaultModelEngine(private var modelEngineName: String) {

    /**
     * Set together by the create overloads and cleared together by deleteModelEngineEntity; the
     * guards below treat either one being null as having no model.
     */
    private var modeledEntity: ModeledEntity? = null
    private var activeModel: ActiveModel? = null

    /**
     * 播放一个动画 可循环 也可一次性
     * 动画 如 idle 、 walking 等 与模型有关 不存在则不会播放
     */

    fun playAnimation(animationName: String) {
        // Does nothing when no model has been created.
        activeModel?.let { it.animationHandler.playAnimation(animationName, 1.0, 1.0, 1.0, false) }
    }

    /**
     * 渲染实体
     */
    fun spawnEntity(view: Player) {
        // Both fields must be set, even though only the active model is used to show it.
        modeledEntity ?: return
        val active = activeModel ?: return
        active.showToPlayer(view)
    }

    /**
     * 销毁实体
     */
    fun destroyEntity(view: Player) {
        modeledEntity ?: return
        val active = activeModel ?: return
        active.hideFromPlayer(view)
    }

    fun destroyEntity(view: List<Player>) {
        modeledEntity ?: return
        val active = activeModel ?: return
        view.forEach { active.hideFromPlayer(it) }
    }

    /**
     * 彻底删除一个模型
     */
    fun deleteModelEngineEntity(): Boolean {
        modeledEntity?.destroy()
        activeModel?.destroy()
        modeledEntity = null
        activeModel = null
        // Always reports true, whether or not a model existed.
        return true
    }

    /**
     *创建ModelEngine实体
     */
    fun createModeledEntity(entity: CarrierEntity) {
        // Unlike the other overloads, this one has no existing-model check and assigns both fields
        // on every call.
        activeModel = ModelEngineAPI.createActiveModel(modelEngineName)
        modeledEntity = ModelEngineAPI.createModeledEntity(entity)

        modeledEntity?.addModel(activeModel, true)
    }

    fun createModeledEntity(agent: CarrierAgent, player: Player) {
        // On the first call this builds the carrier and the model without showing it; later calls
        // only show the existing model to the player.
        if (activeModel == null && modeledEntity == null) {
            val carrierEntity = CarrierEntity.createCarrierEntity(agent)
            activeModel = ModelEngineAPI.createActiveModel(modelEngineName)
            modeledEntity = ModelEngineAPI.createModeledEntity(carrierEntity)

            modeledEntity?.addModel(activeModel, true)
        } else {
            spawnEntity(player)
        }
    }

    /**
     *创建ModelEngine实体
     *
     *
     */
    fun createModeledEntity(player: Player) {
        if (activeModel == null && modeledEntity == null) {
            val entity = ModelEngineAPI.createModeledEntity(player)
            // The player itself becomes the base entity; include-self is turned off only when the
            // range manager is a Disguise, and any other range manager is left unchanged.
            entity?.setBaseEntityVisible(true)
            entity?.rangeManager?.also {
                if (it is RangeManager.Disguise) {
                    it.setIncludeSelf(false)
                }
            }
            modeledEntity = entity
            activeModel = ModelEngineAPI.createActiveModel(modelEngineName)
            modeledEntity?.addModel(activeModel, false)
        }
    }

    /**
     * 实体
     */
    fun createModeledEntity(entity: Entity) {
        if (activeModel == null && modeledEntity == null) {
            activeModel = ModelEngineAPI.createActiveModel(modelEngineName)
            modeledEntity = ModelEngineAPI.createModeledEntity(entity)

            modeledEntity?.addModel(activeModel, true)
        }
    }
}
