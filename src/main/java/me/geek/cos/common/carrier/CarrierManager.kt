/*
 * Tracks carrier handlers, online players, model-engine entities and NPCs, and drives them from
 * repeating async tasks. Join and quit events keep the player list current. A pass with period 20
 * spawns or destroys each unlocked handler for each player by distance. A pass with period 2 calls
 * parseTask on every handler. A third loop with period 1 runs NPCs, acting on the "spawn" and
 * "remove" flags that addNPCTask and delNPCTask set.
 */
package me.geek.cos.common.carrier

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import me.geek.cos.common.carrier.impl.IMBalloonModelEngine
import me.geek.cos.taboolib.common.LifeCycle
import me.geek.cos.taboolib.common.platform.Awake
import me.geek.cos.taboolib.common.platform.event.SubscribeEvent
import me.geek.cos.taboolib.common.platform.function.submitAsync
import me.geek.cos.taboolib.common.platform.service.PlatformExecutor

import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent

object CarrierManager {


    @SubscribeEvent
    fun join(event: PlayerJoinEvent) {
        onlinePlayers.add(event.player)
    }

    @SubscribeEvent
    fun quit(event: PlayerQuitEvent) {
        onlinePlayers.remove(event.player)
    }

    /**
     * Keyed by the handler's uuid, so addTask silently replaces an existing handler with the same
     * uuid without destroying it.
     */
    internal val carrierCache = ConcurrentHashMap<UUID, CarrierHandler>()

    private var refreshTask: PlatformExecutor.PlatformTask? = null

    private var viewPlayerTask: PlatformExecutor.PlatformTask? = null

    /**
     * Copy-on-write, so the async loops iterate a snapshot while join and quit events modify the
     * list.
     */
    internal val onlinePlayers = CopyOnWriteArrayList<Player>()

    /**
     * Holds only entities of IMBalloonModelEngine carriers, and clearBukkitEntity removes them
     * from the world on disable.
     */
    private val bukkitEntity = ConcurrentHashMap<UUID, LivingEntity>()

    private var bureauNPCTask: PlatformExecutor.PlatformTask? = null

    @Awake(LifeCycle.DISABLE)
    internal fun clearBukkitEntity() {
        bukkitEntity.forEach { it.value.remove() }
    }

    internal fun registerEntity(carrier: CarrierAbstractEntity): Unit = with(carrier) {
        if (this is IMBalloonModelEngine) {
            entity?.let {
                bukkitEntity[it.uniqueId] = entity!!
            }
        }
    }

    internal fun unRegisterEntity(carrier: CarrierAbstractEntity): Unit = with(carrier) {
        if (this is IMBalloonModelEngine) {
            entity?.let {
                bukkitEntity.remove(it.uniqueId)
            }
        }
    }

    internal fun addTask(handler: CarrierHandler): Unit = with(handler) {
        carrierCache[this.uuid] = this
    }

    internal fun delTask(handler: CarrierHandler): Unit = with(handler) {
        // destroyAll runs only if a handler was actually cached under this uuid.
        carrierCache.remove(uuid)?.destroyAll()
    }

    @Awake(LifeCycle.ACTIVE)
    fun deployment() {

        // The old task is cancelled first, so calling deployment again replaces the loop instead
        // of running two.
        viewPlayerTask?.cancel()

        viewPlayerTask = submitAsync(period = 20L) {
            // The catch wraps both loops, so one exception skips the rest of that pass and the
            // task carries on next period.
            try {
                if (carrierCache.isNotEmpty()) {
                    for (handler in carrierCache.values) {
                        for (player in onlinePlayers) {
                            // Locked handlers are neither spawned nor destroyed, so each player's
                            // current visibility is frozen.
                            if (!handler.isLock) {
                                if (handler.visibleByDistance(player)) {
                                    handler.parseSpawn(player)
                                } else {
                                    handler.parseDestroy(player)
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        refreshTask?.cancel()
        // This loop has no catch, unlike the one above.
        refreshTask = submitAsync(period = 2L) {
            if (carrierCache.isNotEmpty()) {
                for (handler in carrierCache.values) {
                    handler.parseTask()
                }
            }
        }
    }

    fun addNPCTask(npc: BureauNPC): Unit = with(npc) {
        // Only flags the NPC. The NPC loop spawns it on its next run.
        carrier.carrierMetaImpl.setMeta("spawn", true)
        bureauNPCCache[view.uniqueId] = this
    }

    fun delNPCTask(npc: BureauNPC): Unit = with(npc) {
        // The entry stays in bureauNPCCache until the NPC loop sees this flag and removes it.
        carrier.carrierMetaImpl.setMeta("remove", true)
    }


    internal val bureauNPCCache = ConcurrentHashMap<UUID, BureauNPC>()

    /**
     * 实验性的单线程刷新
     */
    @Deprecated("实验性的单线程刷新")
    @Awake(LifeCycle.ACTIVE)
    fun evalBureauThread() {
        bureauNPCTask?.cancel()
        bureauNPCTask = submitAsync(period = 1L) {
            if (bureauNPCCache.isNotEmpty()) {
                val iterator = bureauNPCCache.iterator()
                while (iterator.hasNext()) {
                    val bureau = iterator.next().value
                    val carrier = bureau.carrier
                    // Spawn is checked first. If both flags are set, the NPC spawns on this run
                    // and is destroyed and dropped on the next.
                    if (carrier.carrierMetaImpl.hasMeta("spawn")) {
                        carrier.carrierMetaImpl.delMeta("spawn")
                        carrier.parseSpawn()
                    } else if (carrier.carrierMetaImpl.hasMeta("remove")) {
                        carrier.carrierMetaImpl.delMeta("remove")
                        carrier.parseDestroy()
                        // Removal goes through the iterator, which the concurrent map allows
                        // during iteration.
                        iterator.remove()
                    } else {
                        carrier.parseTask()
                    }
                }
            }
        }
    }
}
