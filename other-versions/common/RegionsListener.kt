/*
 * Responds to players entering and leaving regions. On entry it runs the region's normal Kether
 * action, and on leaving its leave action. When the moduleRegions setting is false, entry may
 * spawn a BureauNPC that is kept on the player's basic data, and leaving deletes it.
 */
package me.geek.cos.common

import me.geek.cos.GeekCosmetics
import me.geek.cos.SetTings
import me.geek.cos.api.bureau.BureauNPC
import me.geek.cos.api.data.DataManager
import me.geek.cos.api.event.PlayerJoinRegionsEvent
import me.geek.cos.api.event.PlayerLeaveRegionsEvent
import me.geek.cos.kether.KetherAPI
import me.geek.cos.regions.adaptLocation
import me.geek.cos.taboolib.common.platform.event.SubscribeEvent

object RegionsListener {

    @SubscribeEvent
    fun onJoin(event: PlayerJoinRegionsEvent) {
        GeekCosmetics.debug("玩家: ${event.player.name} 进入区域: ${event.regions.displayName}")
        KetherAPI.eval(event.player, event.regions.regionsAction.normal)
        if (!SetTings.setConfig.moduleRegions) {
            val data = DataManager.getBasicData(event.player) ?: return
            // A locked player, or one who already has an NPC, gets no new one, which keeps
            // repeated entries from stacking NPCs.
            if (data.lock || data.npc != null) return
            event.regions.regionsNPCPoints?.also {
                data.npc = BureauNPC(event.player, data, it.adaptLocation())
                // Only a non-null spawn result ends the handler; a null result or a missing spawn
                // point falls through to the debug message.
                if (data.npc?.spawn() != null) return
            }
            GeekCosmetics.debug("NPC 生成点为空")

        }
    }

    @SubscribeEvent
    fun onQuit(event: PlayerLeaveRegionsEvent) {
        GeekCosmetics.debug("玩家: ${event.player.name} 离开区域: ${event.regions.displayName}")
        KetherAPI.eval(event.player, event.regions.regionsAction.leave)
        if (!SetTings.setConfig.moduleRegions) {
            DataManager.getBasicData(event.player)?.also {
                if (it.npc != null) {
                    // Deleting and then clearing the field lets the check on entry spawn a fresh
                    // NPC next time.
                    it.npc!!.delete()
                    it.npc = null
                }
            }
        }
    }


}
