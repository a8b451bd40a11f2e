/*
 * Creates a BureauNPC for the calling player at the current region's NPC point, stores it on the
 * player's data and spawns it. The future is already complete when returned: false without player
 * data or a face region, true after spawning.
 */
package me.geek.cos.kether.impl

import java.util.concurrent.CompletableFuture

import me.geek.cos.common.carrier.BureauNPC
import me.geek.cos.common.entity.DataManager
import me.geek.cos.kether.KetherSub
import me.geek.cos.regions.adaptLocation
import me.geek.cos.taboolib.library.kether.QuestContext

class ActionSpawnNpc : KetherSub<Boolean>() {

    override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        DataManager.getBasicData(getPlayer(frame))?.let { data ->
            val regions = data.faceRegions ?: return future.apply { complete(false) }
            val regionsNPCPoints =
                regions.regionsNPCPoints ?: error("改区域未配置NPC所在点，脚本运行异常...")
            BureauNPC(getPlayer(frame), data, regionsNPCPoints.adaptLocation()).also {
                // Stored before spawn, so the data already refers to this NPC while it spawns.
                data.bureauNPC = it
                it.spawn()
            }

            future.complete(true)
        } ?: future.complete(false)
        return future
    }
}
