/*
 * Base class for cosmetic entities that exist only as packets. Each one gets a lazily allocated id
 * and uuid and keeps a set of the viewer names it has been spawned for. Subclasses implement spawn
 * and eval. spawnCondition records a viewer, and removeByPlayer sends a destroy only to viewers
 * that were recorded. getVisiblePlayers turns the stored names into online players.
 */
package me.geek.cos.common.carrier

import java.util.UUID

import me.geek.cos.SetTings
import me.geek.cos.api.SourceComponent
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketArmorStandMeta

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player

abstract class CarrierAbstractEntity {

    /**
     * Renaming the JVM getter stops it from clashing with the explicit getEntityId() function
     * below.
     */
    @get:JvmName("entityIdValue")
    protected val entityId by lazy { Packet.nextIndex() }

    @get:JvmName("uuidValue")
    protected val uuid: UUID by lazy { UUID.randomUUID() }

    fun getEntityId(): Int = entityId

    fun getUuid(): UUID = uuid

    /**
     * Names rather than Player objects are stored. The set ignores duplicates and keeps insertion
     * order.
     */
    protected val viewPlayer: MutableSet<String> by lazy { LinkedHashSet<String>() }

    protected val carrierMeta by lazy { CarrierMetaImpl() }

    protected var isLower = false

    abstract fun spawn(view: Player, location: Location): CarrierAbstractEntity

    /**
     * The default argument is evaluated at each call, so it uses whoever is visible at that
     * moment.
     */
    abstract fun eval(view: List<Player> = getVisiblePlayers(), location: Location? = null)

    abstract val ownerPlayer: Player

    abstract val sourceComponent: SourceComponent

    abstract val isMount: Boolean

    abstract val mount: Int

    protected fun spawnArmorStand(target: Player, location: Location) {
        Packet.entitySpawnHandler.spawnEntityLiving(target, EntityType.ARMOR_STAND, entityId, uuid, location)
        PacketArmorStandMeta(entityId, true, false, false, false, true, true, true).send(target)
    }

    /**
     * This returns true only the first time a name is added, so a caller can skip spawning for a
     * viewer it already knows.
     */
    open fun spawnCondition(name: String): Boolean {
        return viewPlayer.add(name)
    }

    open fun removeByPlayer(view: Player) {
        if (viewPlayer.remove(view.name)) {
            Packet.entityOperatorHandler.sendDestroy(view, entityId)
        }
    }

    open fun removeVisible() {
        // getVisiblePlayers builds a new list, so removeByPlayer can change viewPlayer during this
        // loop.
        getVisiblePlayers().forEach { removeByPlayer(it) }
    }

    fun getVisiblePlayers(): List<Player> {
        val collect = ArrayList<Player>()
        viewPlayer.forEach {
            // Offline names are skipped here but stay in viewPlayer.
            Bukkit.getPlayerExact(it)?.let { player ->
                collect.add(player)
            }
        }
        return collect
    }

    // Hides the cosmetic from its owner while the owner looks steeply downward
    fun getLower(location: Location): Boolean {
        if (SetTings.setConfig.hideCosmetic) {
            // The range is inclusive: a pitch of 75 counts as lowered, while 45 does not.
            if (location.pitch.toDouble() in 60.0..90.0) {
                if (!isLower) {
                    isLower = true
                    // The destroy is sent only when the entity first goes from not lowered to
                    // lowered.
                    removeByPlayer(ownerPlayer)
                }
                return isLower
            }
        }
        // Leaving the range only clears the flag. Showing the entity to the owner again is left to
        // the caller.
        if (isLower) {
            isLower = false
        }
        return isLower
    }

}
