/*
 * Runs a region's Kether scripts when a player enters or leaves it. If the moduleRegions setting
 * is off, the "regions npc spawn" and "regions npc delete" text is cut out of the script. The
 * listener then spawns a BureauNPC at the region's NPC point itself and stores it on the player's
 * data, so onLeave can delete it. With the setting on, the scripts run unchanged.
 */
package me.geek.cos.regions

import me.geek.cos.GeekCosmetics
import me.geek.cos.SetTings
import me.geek.cos.api.event.PlayerJoinRegionsEvent
import me.geek.cos.api.event.PlayerLeaveRegionsEvent
import me.geek.cos.common.carrier.BureauNPC
import me.geek.cos.common.entity.DataManager
import me.geek.cos.kether.KetherAPI
import me.geek.cos.taboolib.common.platform.event.SubscribeEvent

object RegionsListener {

    @SubscribeEvent
    fun onJoin(event: PlayerJoinRegionsEvent) {
        if (!SetTings.setConfig.moduleRegions) {
            // Without loaded player data, neither the script nor the NPC step runs.
            val playerData = DataManager.getBasicData(event.player) ?: return
            KetherAPI.eval(
                event.player,
                event.regions.regionsAction.normal.replace("regions npc spawn", "", ignoreCase = false)
            )
            if (event.regions.regionsNPCPoints != null) {
                val bureauNPC = BureauNPC(event.player, playerData,
                    event.regions.regionsNPCPoints?.adaptLocation()!!)
                bureauNPC.spawn()
                playerData.bureauNPC = bureauNPC
            }else {
                GeekCosmetics.debug("NPC 生成点为空")
            }
        }else {
            KetherAPI.eval(event.player, event.regions.regionsAction.normal)
        }
    }

    @SubscribeEvent
    fun onLeave(event: PlayerLeaveRegionsEvent) {
        if (!SetTings.setConfig.moduleRegions) {
            val playerData = DataManager.getBasicData(event.player) ?: return
            KetherAPI.eval(
                event.player,
                event.regions.regionsAction.leave.replace("regions npc delete", "", ignoreCase = false)
            )
            // Clearing the reference after delete means a repeated leave finds nothing to remove.
            playerData.bureauNPC?.delete()
            playerData.bureauNPC = null
        }else{
            KetherAPI.eval(event.player, event.regions.regionsAction.leave)
        }
    }

}
