package me.geek.cos.hook.model

import com.ticxo.modelengine.api.nms.entity.wrapper.RangeManager
import org.bukkit.entity.Player

/**
 * Forwards viewer tracking to the agent, which decides who sees the model.
 */
class CarrierRangeManager(
    private val instance: CarrierAgent,
) : RangeManager {

    override fun forceSpawn(player: Player) {
        instance.forceSpawn(player)
    }

    override fun updatePlayer(player: Player) {
        instance.updatePlayer(player)
    }

    override fun removePlayer(player: Player) {
        instance.removePlayer(player)
    }

    /**
     * The render distance is fixed; any requested change is dropped and 32 is always reported.
     */
    override fun setRenderDistance(distance: Int) {
        // nothing
    }

    override fun getRenderDistance(): Int {
        return 32
    }

    override fun getPlayerInRange(): Set<Player> {
        return instance.getPlayerInRange()
    }

    companion object {
        fun createRangeManager(ins: CarrierAgent): RangeManager {
            return CarrierRangeManager(ins)
        }
    }
}
