// Stand-in for TabooLib (module.ai): goal AI, look control and flying navigation over the stand-in CraftLivingEntity.
package me.geek.cos.taboolib.module.ai

import net.minecraft.server.v1_16_R3.NavigationFlying
import org.bukkit.Location
import org.bukkit.craftbukkit.entity.CraftLivingEntity
import org.bukkit.craftbukkit.entity.Goal
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import java.util.WeakHashMap

abstract class SimpleAi {
    abstract fun shouldExecute(): Boolean
    open fun continueExecute(): Boolean = shouldExecute()
    open fun startTask() {}
    open fun updateTask() {}
    open fun resetTask() {}
}

fun LivingEntity.addGoalAi(ai: SimpleAi, priority: Int) {
    (this as CraftLivingEntity).addGoal(priority, object : Goal {
        override fun shouldExecute() = ai.shouldExecute()
        override fun continueExecute() = ai.continueExecute()
        override fun startTask() = ai.startTask()
        override fun updateTask() = ai.updateTask()
        override fun resetTask() = ai.resetTask()
    })
}

fun LivingEntity.clearGoalAi() = (this as CraftLivingEntity).clearGoals()

fun LivingEntity.clearTargetAi() = (this as CraftLivingEntity).clearTargets()

fun Entity.controllerLookAt(target: Location) {
    (this as? CraftLivingEntity)?.lookAt(target)
}

class PathfinderExecutor {
    private val navigations = WeakHashMap<LivingEntity, NavigationFlying>()

    /** The entity's flying navigation (one per entity). */
    fun getNavigation(entity: LivingEntity): Any = synchronized(navigations) { navigations.getOrPut(entity) { NavigationFlying(entity) } }
}

private val pathfinderExecutor = PathfinderExecutor()

fun getPathfinderExecutor(): PathfinderExecutor = pathfinderExecutor
