package me.geek.cos.kether.impl

import java.util.concurrent.CompletableFuture

import me.geek.cos.api.bureau.BureauNPC
import me.geek.cos.api.data.DataManager
import me.geek.cos.kether.KetherSub
import me.geek.cos.regions.adaptLocation
import me.geek.cos.taboolib.library.kether.QuestContext

class ActionSpawnNpc : KetherSub<Boolean>() {

    override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        DataManager.getBasicData(frame.getPlayer())?.let { data ->
            val regions = data.faceRegions ?: return future.apply { complete(false) }
            val regionsNPCPoints =
                regions.regionsNPCPoints ?: error("改区域未配置NPC所在点，脚本运行异常...")
            // The NPC is stored on the player data before spawning, so it stays reachable for
            // deletion even if spawn throws.
            BureauNPC(frame.getPlayer(), data, regionsNPCPoints.adaptLocation()).also {
                data.npc = it
                it.spawn()
            }

            future.complete(true)
        }
        return future
    }
}
