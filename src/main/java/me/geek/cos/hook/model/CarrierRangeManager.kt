/*
 * Forwards ModelEngine's per-player range tracking to a CarrierAgent. Spawning, updating and
 * removing viewers, as well as the in-range set, come from the agent. Render distance is fixed at
 * 32, and setting it has no effect.
 */
package me.geek.cos.hook.model

import com.ticxo.modelengine.api.nms.entity.wrapper.RangeManager
import org.bukkit.entity.Player

class CarrierRangeManager(
    private val agent: CarrierAgent,
) : RangeManager {

    override fun forceSpawn(player: Player) {
        agent.forceSpawn(player)
    }

    override fun updatePlayer(player: Player) {
        agent.updatePlayer(player)
    }

    override fun removePlayer(player: Player) {
        agent.removePlayer(player)
    }

    override fun setRenderDistance(distance: Int) {
        // nothing
    }

    override fun getRenderDistance(): Int {
        return 32
    }

    override fun getPlayerInRange(): Set<Player> {
        return agent.getPlayerInRange()
    }

    companion object {
        fun createRangeManager(agent: CarrierAgent): RangeManager {
            return CarrierRangeManager(agent)
        }
    }
}
