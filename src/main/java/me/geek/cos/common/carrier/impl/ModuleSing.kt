/*
 * A carrier component shown to viewers as packet-only armor stands. With an empty name it is one
 * stand wearing the source item on its head. With a name it is a named stand plus a second stand
 * tracked by standIndex, joined by a mount packet. Both spawn paths return early when there is no
 * owner. The mount property reports standIndex for named components, and destroy removes that
 * second stand after the base teardown.
 */
package me.geek.cos.common.carrier.impl

import java.util.UUID
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.SourceComponent
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketArmorStandMeta
import me.geek.cos.nms.packet.PacketEntityName
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot

/**
 * 饰品组件 盔甲架模块
 */
class ModuleSing constructor(
    override val ownerPlayer: Player?,
    override val sourceComponent: SourceComponent,
    val name: String = ""
) : CarrierComponent() {

    // 骑乘ID
    private val standIndex = Packet.nextIndex()

    // 生成一个骑乘在本体上的盔甲架
    private fun spawnMountStand (player: Player, location: Location) {
        // The second stand gets a fresh random UUID and sits one block along z from the given
        // location; clone keeps the caller's Location unchanged.
        Packet.entitySpawnHandler.spawnEntity(
            player,
            EntityType.ARMOR_STAND,
            standIndex,
            UUID.randomUUID(),
            location.clone().add(0.0, 0.0, 1.0),
        )
        PacketArmorStandMeta(
            standIndex,
            true, false, true, false, false, false, false
        ).send(player)
        // This is sent only after both stands have been spawned for this player, so both ids exist
        // on the client.
        Packet.entityOperatorHandler.sendMount(player, standIndex, intArrayOf(entityId))
    }


    override fun destroy(view: Player) {
        super.destroy(view)
        // standIndex is private to this class, so the base destroy cannot remove it.
        Packet.entityOperatorHandler.sendDestroy(view, standIndex)
    }

    override fun spawn(view: Player, location: Location): CarrierComponent {
        if (this.ownerPlayer == null) {
            return this
        }
        //有文本的
        if (name.isNotEmpty()) {
            // The owner never gets the named variant from spawn. Other viewers get the named stand
            // at the owner's position and the second stand at location.
            if (view == ownerPlayer) {
                return this
            }
            spawnArmorStand(view, ownerPlayer.location)
            PacketEntityName(entityId, true, name).send(view)
            spawnMountStand(view, location)
        } else {
            spawnArmorStand(view, location)
            // The unnamed variant only shows the source item as a head item.
            Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        }
        return this
    }


    override fun run(view: List<Player>, location: Location?, isNPC: Boolean) {
        if (name.isNotEmpty() && ownerPlayer != null) {
            return
        }
    }

    override fun spawnByNPC(npcID: Int, location: Location): CarrierComponent {
        if (this.ownerPlayer == null) {
            return this
        }
        //有文本的
        if (name.isNotEmpty()) {
            // Unlike spawn, this path shows the named variant to the owner, and both stands use
            // the same location.
            spawnArmorStand(ownerPlayer, location)
            PacketEntityName(entityId, true, name).send(ownerPlayer)
            spawnMountStand(ownerPlayer, location)
        } else {
            spawnArmorStand(ownerPlayer, location)
            Packet.entityOperatorHandler.sendEquipment(ownerPlayer, entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        }
        return this
    }

    /**
     * For example, a named component gives intArrayOf(standIndex) instead of the base value.
     */
    override val mount: IntArray
        get() = if (name.isEmpty()) super.mount else intArrayOf(standIndex)

    override val isMount: Boolean
        get() = true
}
