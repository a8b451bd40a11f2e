/*
 * Builds entity packets for entities that exist only on the client and sends each finished packet
 * to every player in the given list; an empty list sends nothing. Every method builds exactly one
 * packet, converting Bukkit angles, slots and velocity vectors to the client's units along the
 * way. Metadata is the exception: its entries are first flattened into one flat list, then handed
 * to Packet.nms120, which builds the version-specific metadata packet. No state is kept between
 * calls, so the methods can be called in any order.
 */
package me.geek.cos.nms.minecraft

import kotlin.math.floor

import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.module.nms.sendPacket

import net.minecraft.network.protocol.game.PacketPlayOutAttachEntity
import net.minecraft.network.protocol.game.PacketPlayOutEntity
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment
import net.minecraft.network.protocol.game.PacketPlayOutEntityHeadRotation
import net.minecraft.network.protocol.game.PacketPlayOutEntityTeleport
import net.minecraft.network.protocol.game.PacketPlayOutEntityVelocity
import net.minecraft.network.protocol.game.PacketPlayOutMount
import net.minecraft.world.entity.EnumItemSlot

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack
import org.bukkit.util.Vector

/** Degrees to the client's angle byte (1/256 of a turn). */
internal fun angleByte(degrees: Float): Byte = floor(degrees * 256f / 360f).toInt().toByte()

/**
 * Builds the 1.20.1 entity packets (the version the server reports) and sends them to each viewer.
 */
class EntityOperatorHandlerImpl : EntityOperatorHandler {

    // The same packet object goes to each player in list order; nothing is copied per viewer.
    private fun List<Player>.send(packet: Any) {
        forEach { it.sendPacket(packet) }
    }

    override fun sendDestroy(player: List<Player>, entityId: Int) {
        player.send(PacketPlayOutEntityDestroy(entityId))
    }

    override fun sendTeleport(player: List<Player>, entityId: Int, location: Location, onGround: Boolean) {
        // Yaw and pitch go through angleByte: 90° gives floor(90·256/360) = 64, −90° gives −64,
        // and 270° gives 192, which wraps to the byte −64, the same direction as −90°.
        player.send(PacketPlayOutEntityTeleport(entityId, location.x, location.y, location.z, angleByte(location.yaw), angleByte(location.pitch), onGround))
    }

    override fun sendEquipment(player: List<Player>, entityId: Int, slot: EquipmentSlot, itemStack: ItemStack) {
        // Wraps the single slot in a one-entry map so both overloads send the same kind of packet.
        sendEquipment(player, entityId, mapOf(slot to itemStack))
    }

    override fun sendEquipment(player: List<Player>, entityId: Int, equipment: Map<EquipmentSlot, ItemStack>) {
        // Every Bukkit slot key is translated through nmsSlot; slots missing from the map are left
        // out of the packet, so the client keeps what it last showed there.
        player.send(PacketPlayOutEntityEquipment(entityId, equipment.entries.associate { nmsSlot(it.key) to it.value }))
    }

    override fun sendAttach(player: List<Player>, attached: Int, holding: Int) {
        // Both ids are passed in the given order: the entity being attached first, then the one
        // holding it.
        player.send(PacketPlayOutAttachEntity(attached, holding))
    }

    override fun sendMetadata(player: List<Player>, entityId: Int, vararg metadata: Any) {
        val items = ArrayList<Any>()
        // The varargs may arrive as an array nested in the array, so they are flattened before
        // being spread into the builder.
        flatten(metadata, items)
        player.send(Packet.nms120.createEntityMetadata(entityId, *items.toTypedArray()))
    }

    override fun sendMount(player: List<Player>, entityId: Int, mount: IntArray) {
        // The mount array is passed on unchanged as the passenger ids of entityId.
        player.send(PacketPlayOutMount(entityId, mount))
    }

    override fun sendLookAt(player: List<Player>, entityId: Int, yaw: Float, pitch: Float, onGround: Boolean) {
        player.send(PacketPlayOutEntity.PacketPlayOutEntityLook(entityId, angleByte(yaw), angleByte(pitch), onGround))
    }

    // A vector of 0.5 blocks per tick becomes 4000; 5.0 is first clamped to 3.9 and becomes 31200;
    // toInt truncates toward zero.
    override fun updateEntityVelocity(player: List<Player>, entityId: Int, vector: Vector) {
        // The client reads 1/8000 block per tick, limited to 3.9 blocks per tick.
        fun toVelocityUnits(blocksPerTick: Double) = (blocksPerTick.coerceIn(-3.9, 3.9) * 8000).toInt()
        player.send(PacketPlayOutEntityVelocity(entityId, toVelocityUnits(vector.x), toVelocityUnits(vector.y), toVelocityUnits(vector.z)))
    }

    override fun updateRelEntityMove(player: List<Player>, entityId: Int, x: Short, y: Short, z: Short, onGround: Boolean) {
        // The three shorts are passed on unchanged, so the caller must already have scaled the
        // deltas.
        player.send(PacketPlayOutEntity.PacketPlayOutRelEntityMove(entityId, x, y, z, onGround))
    }

    override fun sendHeadRotation(player: List<Player>, entityId: Int, yaw: Float) {
        player.send(PacketPlayOutEntityHeadRotation(entityId, angleByte(yaw)))
    }

    /** The single-player overload passes its array as one element: unwrap nested arrays and lists. */
    private fun flatten(value: Any?, into: MutableList<Any>) {
        // Example: arrayOf(arrayOf(a, b), listOf(c), null) yields [a, b, c]; null entries are
        // dropped at any depth.
        when (value) {
            null -> {}
            is Array<*> -> value.forEach { flatten(it, into) }
            is Collection<*> -> value.forEach { flatten(it, into) }
            else -> into += value
        }
    }

    // Has no else branch, so it must cover every EquipmentSlot constant; HAND maps to MAINHAND and
    // OFF_HAND to OFFHAND, and the other four keep their names.
    private fun nmsSlot(slot: EquipmentSlot): EnumItemSlot = when (slot) {
        EquipmentSlot.HAND -> EnumItemSlot.MAINHAND
        EquipmentSlot.OFF_HAND -> EnumItemSlot.OFFHAND
        EquipmentSlot.FEET -> EnumItemSlot.FEET
        EquipmentSlot.LEGS -> EnumItemSlot.LEGS
        EquipmentSlot.CHEST -> EnumItemSlot.CHEST
        EquipmentSlot.HEAD -> EnumItemSlot.HEAD
    }
}
