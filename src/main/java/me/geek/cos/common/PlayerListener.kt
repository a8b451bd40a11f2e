/*
 * Handles player and entity events for cosmetics. On join and quit it loads or saves player data
 * and keeps CosmeticManager's set of online players current. It drops the head carrier when a
 * player switches to creative, and rebuilds carriers after a world change. It opens menus on
 * sneaking right-clicks of other players and handles clicks on NPC entities. An NPC's entity id
 * must be passed to registerNpc before onInteractNpc reacts to clicks on it.
 */
package me.geek.cos.common

import me.geek.cos.api.CosmeticManager
import me.geek.cos.api.CosmeticType
import me.geek.cos.common.carrier.BureauNPC
import me.geek.cos.common.entity.DataManager
import me.geek.cos.common.menu.MenuMainImpl
import me.geek.cos.nms.event.NMSEntityInteractEvent
import me.geek.cos.taboolib.common.platform.event.EventPriority
import me.geek.cos.taboolib.common.platform.event.SubscribeEvent
import me.geek.cos.taboolib.common.platform.function.submit
import org.bukkit.GameMode
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.bukkit.event.player.PlayerGameModeChangeEvent
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.inventory.EquipmentSlot

object PlayerListener {
    /**
     * Maps entity ids to NPCs; a second NPC with the same id replaces the first, and only key
     * membership is read here.
     */
    private val registerCache = mutableMapOf<Int, BureauNPC>()

    fun registerNpc(npc: BureauNPC): Unit = with(npc) {
        registerCache[this.entityId] = this
    }

    fun unregisterNpc(npc: BureauNPC): Unit = with(npc) {
        registerCache.remove(this.entityId)
    }

    @SubscribeEvent
    fun join(event: PlayerJoinEvent) {
        DataManager.wantBasicData(event.player)
        CosmeticManager.onlinePlayer.add(event.player.uniqueId)
    }

    @SubscribeEvent
    fun quit(event: PlayerQuitEvent) {
        CosmeticManager.onlinePlayer.remove(event.player.uniqueId)
        DataManager.saveBasicData(event.player)
    }

    @SubscribeEvent(priority = EventPriority.NORMAL, ignoreCancelled = true)
    fun onGameModeChange(e: PlayerGameModeChangeEvent) {
        // Only a switch into creative removes anything; every other mode change returns early.
        if (e.newGameMode != GameMode.CREATIVE) return
        val data = DataManager.getBasicData(e.player) ?: return
        data.carrierManager?.cosmeticCarrier?.get(CosmeticType.HEAD)?.removeByPlayer(e.player)
    }

    @SubscribeEvent(priority = EventPriority.MONITOR, ignoreCancelled = true)
    fun onChangedWorld(e: PlayerChangedWorldEvent) {
        val data = DataManager.getBasicData(e.player) ?: return

        // Carriers are torn down at once and rebuilt on the main thread 20 ticks later, which is
        // one second at the normal 20 TPS.
        data.unInitCarrier()
        submit(async = false, delay = 20) {
            data.initCarrier()
        }
    }

    @SubscribeEvent
    fun onInteractPlayer(event: PlayerInteractEntityEvent) {
        val target = event.rightClicked
        // Bukkit fires this event once per hand, so filtering to the main hand stops the menu
        // opening twice.
        if (event.hand != EquipmentSlot.HAND) return
        if (target !is Player) return
        if (!event.player.isSneaking) return

        val data = DataManager.getBasicData(target) ?: return

        // The menu is built from the clicked player's data but opened for the clicker.
        MenuMainImpl(target, data, isBureau = false).open(event.player)
    }

    @SubscribeEvent
    fun onInteractNpc(event: NMSEntityInteractEvent) {
        // Ignores clicks on entities never passed to registerNpc.
        if (!registerCache.containsKey(event.entityId)) return
        val player = event.player

        val data = DataManager.getBasicData(player) ?: return
        // The NPC acted on is the clicking player's own bureauNPC, not the NPC found in
        // registerCache.
        val npc = data.bureauNPC ?: return

        when (event.cosAction) {
            // Sneaking left-clicks open the bureau menu, plain left-clicks turn the NPC by -15 and
            // right-clicks by +15, so two right-clicks turn it 30. Other actions are ignored.
            NMSEntityInteractEvent.CosAction.LEFT_CLICK -> {
                if (player.isSneaking) MenuMainImpl(player, data, isBureau = true).open()
                else npc.rotate(-15F)
            }
            NMSEntityInteractEvent.CosAction.RIGHT_CLICK -> npc.rotate(15F)
            else -> {}
        }
    }
}
