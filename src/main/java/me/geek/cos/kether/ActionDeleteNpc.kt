/*
 * Script action that removes the player's stored NPC. It completes false when the player has no
 * data or no faceRegions; otherwise it completes true, even when there was no NPC to delete.
 */
package me.geek.cos.kether

import java.util.concurrent.CompletableFuture
import me.geek.cos.common.entity.DataManager
import me.geek.cos.taboolib.library.kether.QuestContext

class ActionDeleteNpc : KetherSub<Boolean>() {

    override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        // 防止没有取到安全数据
        DataManager.getBasicData(getPlayer(frame))?.also { data ->
            data.faceRegions?:let{
                future.complete(false)
                // Leaves the also block, and also still yields data, so the trailing elvis does
                // not complete the future a second time.
                return@also
            }
            if (data.bureauNPC != null){
                data.bureauNPC!!.delete()
                data.bureauNPC = null
            }
            future.complete(true)
        } ?: future.complete(false)
        return future
    }
}
