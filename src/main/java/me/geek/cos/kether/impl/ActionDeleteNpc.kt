/*
 * Removes the calling player's bureau NPC and stores null in its place. The returned future is
 * already complete. It holds false when the player has no data or no face region, and true
 * otherwise.
 */
package me.geek.cos.kether.impl

import java.util.concurrent.CompletableFuture

import me.geek.cos.common.entity.DataManager
import me.geek.cos.kether.KetherSub
import me.geek.cos.taboolib.library.kether.QuestContext

class ActionDeleteNpc : KetherSub<Boolean>() {

    override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        DataManager.getBasicData(getPlayer(frame))?.let {
            // With no face region this returns false without touching an existing NPC.
            it.faceRegions ?: return future.apply { complete(false) }
            it.bureauNPC?.let { npc->
                npc.delete()
                it.bureauNPC = null
            }
            // Also true when there was no NPC to delete.
            future.complete(true)
        } ?: future.complete(false)
        return future
    }
}
