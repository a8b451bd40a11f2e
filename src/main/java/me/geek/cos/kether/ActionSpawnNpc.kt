/*
 * Script action that creates an NPC for the player at the NPC point of their current faceRegions,
 * stores it in their data and spawns it. It completes false without data or regions, and true once
 * the NPC is spawned.
 */
package me.geek.cos.kether

import java.util.concurrent.CompletableFuture
import me.geek.cos.common.carrier.BureauNPC
import me.geek.cos.common.entity.DataManager
import me.geek.cos.regions.adaptLocation
import me.geek.cos.taboolib.library.kether.QuestContext

class ActionSpawnNpc : KetherSub<Boolean>() {

    override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        // 防止没有取到安全数据
        DataManager.getBasicData(getPlayer(frame))?.also { data ->
            data.faceRegions?.also { regions -> // 防止没有改区域
                val regionsNPCPoints = regions.regionsNPCPoints
                    ?: error("改区域未配置NPC所在点，脚本运行异常...")
                val bureauNPC = BureauNPC(this.getPlayer(frame), data, regionsNPCPoints.adaptLocation())
                // Replaces any NPC already held in data.bureauNPC.
                data.bureauNPC = bureauNPC
                bureauNPC.spawn()
                future.complete(true)
            }?: let{
                future.complete(false)
                return@also
            }
        } ?: future.complete(false)
        return future
    }
}
