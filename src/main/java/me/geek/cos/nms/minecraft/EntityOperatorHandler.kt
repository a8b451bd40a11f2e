/*
 * Declares operations that act on a client-side entity, identified only by an integer id, as seen
 * by the given players. Most operations come in pairs. The single-player overload wraps its player
 * in a one-element list and delegates, so implementers write only the list versions. The last
 * three operations have no single-player form. No state is declared, so calls can come in any
 * order.
 */
package me.geek.cos.nms.minecraft

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack
import org.bukkit.util.Vector

/**
 * 实体处理
 **/
interface EntityOperatorHandler {

    /** 销毁 */
    fun sendDestroy(player: Player, entityId: Int) = sendDestroy(listOf(player), entityId)
    /**
     * Every single-player destroy call also ends up here, as a one-element list.
     */
    fun sendDestroy(player: List<Player>, entityId: Int)

    /** 传送 */
    fun sendTeleport(player: Player, entityId: Int, location: Location, onGround: Boolean = false) =
        sendTeleport(listOf(player), entityId, location, onGround)
    /**
     * The onGround default of false applies to both overloads, and the single-player form forwards
     * whatever value it receives.
     */
    fun sendTeleport(player: List<Player>, entityId: Int, location: Location, onGround: Boolean = false)

    /** 物品装备 */
    fun sendEquipment(player: Player, entityId: Int, slot: EquipmentSlot, itemStack: ItemStack) =
        sendEquipment(listOf(player), entityId, slot, itemStack)
    fun sendEquipment(player: List<Player>, entityId: Int, slot: EquipmentSlot, itemStack: ItemStack)

    /** 物品装备  [slot - itemStack] */
    fun sendEquipment(player: Player, entityId: Int, equipment: Map<EquipmentSlot, ItemStack>) =
        sendEquipment(listOf(player), entityId, equipment)
    /**
     * Each map entry pairs a slot with its item, and the single-player overload passes the map on
     * unchanged, even when it is empty.
     */
    fun sendEquipment(player: List<Player>, entityId: Int, equipment: Map<EquipmentSlot, ItemStack>)

    /** 附身 */
    fun sendAttach(player: Player, attached: Int, holding: Int) =
        sendAttach(listOf(player), attached, holding)
    fun sendAttach(player: List<Player>, attached: Int, holding: Int)

    /** 元 (整个数组作为单个元素转发) */
    fun sendMetadata(player: Player, entityId: Int, vararg metadata: Any) =
        sendMetadata(listOf(player), entityId, metadata)
    fun sendMetadata(player: List<Player>, entityId: Int, vararg metadata: Any)

    /** 骑乘 */
    fun sendMount(player: Player, entityId: Int, mount: IntArray) =
        sendMount(listOf(player), entityId, mount)
    /**
     * The mount array is forwarded as the same array instance, so changes made to it later are
     * visible to the implementation.
     */
    fun sendMount(player: List<Player>, entityId: Int, mount: IntArray)

    /** 视角朝向 */
    fun sendLookAt(player: List<Player>, entityId: Int, yaw: Float, pitch: Float, onGround: Boolean)


    /**
     * Callers with one player must wrap it in a list themselves, because no single-player overload
     * exists.
     */
    fun updateEntityVelocity(player: List<Player>, entityId: Int, vector: Vector)
    /**
     * Movement is passed as three Short values rather than a Location.
     */
    fun updateRelEntityMove(player: List<Player>, entityId: Int, x: Short, y: Short, z: Short, onGround: Boolean = false)
    fun sendHeadRotation(player: List<Player>, entityId: Int, yaw: Float)
}
