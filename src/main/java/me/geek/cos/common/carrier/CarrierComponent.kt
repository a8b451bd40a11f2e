/*
 * Base for a packet-only cosmetic carrier that is shown to players one by one. Each instance owns
 * a random UUID and a lazily allocated entity id, and records its viewers by name in viewPlayer.
 * spawnCondition gates spawning on a name's first insertion, and destroy sends packets only to
 * recorded viewers.
 */
package me.geek.cos.common.carrier

import java.util.UUID

import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketArmorStandMeta

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player

abstract class CarrierComponent {

    /**
     * Resolves the recorded names to online players on each access; offline names are skipped but
     * stay in viewPlayer.
     */
    val visiblePlayers: List<Player>
        get() = viewPlayer.mapNotNull { Bukkit.getPlayerExact(it) }

    abstract fun spawn(view: Player, location: Location) : CarrierComponent

    abstract fun spawnByNPC(npcID: Int, location: Location) : CarrierComponent

    abstract fun run(view: List<Player>, location: Location? = null, isNPC: Boolean = false)

    abstract val isMount: Boolean
    open val mount: IntArray
        get() = intArrayOf(entityId)

    abstract val ownerPlayer : Player?
    abstract val sourceComponent: SourceComponent

    /**
     * 载体视野内玩家Name集合
     */
    val viewPlayer = mutableSetOf<String>()
    val uuid: UUID = UUID.randomUUID()
    val entityId: Int by lazy { Packet.nextIndex() }


    open fun postMountEvent(view: Player) {

    }

    open fun spawnCondition(name: String) : Boolean {
        return viewPlayer.add(name)
    }

    /**
     * 将该玩家从载体视野内移除
     *
     * @param view 目标玩家
     */
    open fun destroy(view: Player) {
        if (viewPlayer.remove(view.name)) {
            Packet.entityOperatorHandler.sendDestroy(view, entityId)
        }
    }

    /**
     * 从所有客户端移除载体
     */
    fun destroyAll() {
        // destroy removes names from viewPlayer during this loop, but visiblePlayers has already
        // copied them into a new list.
        forViewers { destroy(this) }
    }

    /**
     * Forgets the viewer without sending a destroy packet.
     */
    fun destroyView(view: Player) {
        viewPlayer.remove(view.name)
    }
    private fun forViewers(action: Player.() -> Unit) {
        visiblePlayers.forEach { it.action() }
    }

    /**
     * The id and UUID default to this carrier's own; the metadata makes the stand invisible, armed
     * and without a base plate.
     */
    internal fun spawnArmorStand(target: Player, location: Location, id: Int = entityId, uuid: UUID = this.uuid) {
        Packet.entitySpawnHandler.spawnEntityLiving(target, EntityType.ARMOR_STAND, id, uuid, location)
        PacketArmorStandMeta(
            entityId = id,
            isInvisible = true,
            isGlowing = false,
            isSmall = false,
            hasArms = true,
            noBasePlate = true,
            isMarker = false
        ).send(target)
    }
}
