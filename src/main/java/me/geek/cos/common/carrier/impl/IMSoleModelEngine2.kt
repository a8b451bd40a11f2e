/*
 * Leaves all display to DefaultModelEngine and sends no packets of its own. It creates the modeled
 * entity for the owner, does nothing on eval, and reports isMount as false. Removing a viewer
 * reaches modelEngine only when that viewer's name was listed in viewPlayer.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.api.SourceComponent
import me.geek.cos.common.carrier.BureauAbstractEntity
import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.hook.model.DefaultModelEngine
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.Player

/**
 * ME透视底座挂件实现
 */
class IMSoleModelEngine2(override val ownerPlayer: Player, override val sourceComponent: SourceComponent, private val modelEngine: DefaultModelEngine)
    : CarrierAbstractEntity(), BureauAbstractEntity {

    override fun spawnByNPC(npcID: Int, location: Location) {
        modelEngine.createModeledEntity(ownerPlayer)
        // The model is created and then destroyed for every other online player, matched by name,
        // so only the owner keeps seeing it.
        modelEngine.destroyEntity(Bukkit.getOnlinePlayers().filter { it.name != ownerPlayer.name })
    }

    override fun deleteByNPC() {
        this.removeVisible()
    }

    override fun evalByNpc(view: List<Player>, location: Location?) = eval(view, location)

    override fun spawn(view: Player, location: Location) = apply {
        modelEngine.createModeledEntity(ownerPlayer)
    }

    override fun eval(view: List<Player>, location: Location?) { }

    override val mount: Int
        get() = this.getEntityId()
    override val isMount: Boolean
        get() = false

    override fun removeByPlayer(view: Player) {
        // remove returns true only when the name was present, so destroyEntity runs once per
        // listed viewer, and a repeated call does nothing.
        if (this.viewPlayer.remove(view.name)) {
            modelEngine.destroyEntity(view)
        }
    }

    override fun removeVisible() {
        this.viewPlayer.clear()
        modelEngine.deleteModelEngineEntity()
    }

}
