/*
 * Shows a fake player entity, built only from packets, to a single viewer so they can preview the
 * cosmetics held in a PlayerData. spawn sends the profile and spawn packets, then after a 5-tick
 * delay turns the head and runs initCarrier. initCarrier moves the player's carrier contents onto
 * this NPC's own carrier, adds two hint holograms and starts its refresh. equipCosmetic,
 * unEquipCosmetic, rotate and check then work on that NPC carrier. delete undoes all of this and
 * passes the non-hologram cosmetics back to the PlayerData.
 */
package me.geek.cos.api.bureau

import java.util.UUID

import me.geek.cos.GeekCosmetics
import me.geek.cos.SetTings
import me.geek.cos.api.Cosmetic
import me.geek.cos.api.CosmeticManager
import me.geek.cos.api.data.PlayerData
import me.geek.cos.common.PlayerListener
import me.geek.cos.common.carrier.CarrierHandler
import me.geek.cos.common.carrier.CarrierManager
import me.geek.cos.common.carrier.impl.ModuleHat
import me.geek.cos.common.carrier.impl.ModuleHologram
import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.common.platform.function.submit
import me.geek.cos.taboolib.common.platform.service.PlatformExecutor
import me.geek.cos.taboolib.platform.util.isNotAir
import me.geek.cos.utils.removeIfByCopyOnWriteList

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot

class BureauNPC(
    private val view: Player,
    val data: PlayerData,
    private val location: Location,
    val entityId: Int = Packet.nextIndex(),
    private val uuid: UUID = UUID.randomUUID(),
) {

    /**
     * Carrier tied to this NPC's entity id and location rather than to the viewer's own entity.
     */
    val carrier: CarrierHandler = BureauCarrier(entityId, location, view)

    /**
     * Kept only so that delete can cancel the delayed init.
     */
    private var initTask: PlatformExecutor.PlatformTask? = null

    private fun initCarrier() {
        // The NPC carrier is emptied and filled from the player's carrier before
        // data.unInitCarrier() runs, so it is read while still present.
        data.carrier?.let {
            carrier.cosmeticCarrier.apply {
                clear()
                addAll(it.cosmeticCarrier)
            }
        }
        data.unInitCarrier()
        PlayerListener.registerNpc(this)
        if (SetTings.setConfig.parsePlayerArmor) {
            view.inventory.itemInMainHand.run {
                if (isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.HAND, this)
                }
            }
            view.inventory.itemInOffHand.run {
                if (isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.OFF_HAND, this)
                }
            }
            view.inventory.helmet?.apply {
                // The real helmet is sent only when the player has no head cosmetic node set.
                if (isNotAir() && data.head.node.isEmpty()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.HEAD, this)
                }
            }
            view.inventory.chestplate?.apply {
                if (isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.CHEST, this)
                }
            }
            view.inventory.leggings?.apply {
                if (isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.LEGS, this)
                }
            }
            view.inventory.boots?.apply {
                if (isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.FEET, this)
                }
            }
        }
        // The holograms are added after the copy, so the clear() above cannot remove them; delete
        // skips them when returning cosmetics.
        carrier.cosmeticCarrier += ModuleHologram(view, "§7(§f左键§8=§e向左旋转§7) (§f右键§8=§e向右旋转§7)")
        carrier.cosmeticCarrier += ModuleHologram(view, "§7(§fSHIFT_点击 §8= §e打开菜单§7)")
        CarrierManager.startRefresh(carrier)
    }

    fun unEquipCosmetic(node: String) {
        // Removes every entry with this node and destroys each removed one; an unknown node
        // removes nothing.
        carrier.cosmeticCarrier.removeIfByCopyOnWriteList { it.sourceComponent.node == node }
            .forEach { c ->
                c.destroyAll()
            }
    }

    /**
     * @param node 寻找的装饰id
     * @param isColor 是否是染色类型
     **/
    fun equipCosmetic(node: String, isColor: Boolean = false) {
        val config = CosmeticManager.getCosmeticConfig(node) ?: return
        // In colour mode, matching entries are destroyed but stay in the list, and no new entry is
        // added.
        if (isColor) {
            carrier.cosmeticCarrier.filter { it.sourceComponent.node == node || it.sourceComponent.type == config.type }
                .forEach { c ->
                    c.destroyAll()
                }
        } else {
            // Any entry with the same node or the same type is removed first, so the carrier holds
            // at most one cosmetic per type added this way.
            carrier.cosmeticCarrier.removeIfByCopyOnWriteList { it.sourceComponent.node == node || it.sourceComponent.type == config.type }
                .forEach { c ->
                    c.destroyAll()
                }
            carrier.cosmeticCarrier += config.parseCarrierSource(view, Cosmetic(node))
        }
    }

    fun spawn(): BureauNPC {
        Packet.playerHandler.addPlayerInfo(view, uuid, Packet.sundryHandler.adaptPlayerProfile(view))
        Packet.entitySpawnHandler.spawnNamedEntity(view, entityId, uuid, location.clone())
        // The delay is 5 ticks; head rotation and carrier setup run only after the spawn packets.
        initTask = submit(delay = 5L) {
            Packet.entityOperatorHandler.sendHeadRotation(listOf(view), entityId, location.yaw)
            initCarrier()
        }
        GeekCosmetics.debug("NPC坐标: $location")
        return this
    }

    fun delete(isQuit: Boolean = false) {
        // A delete within the 5 ticks after spawn stops the pending init, so it cannot take the
        // carrier afterwards.
        initTask?.cancel()
        // Clears the back-reference only when one is set.
        data.npc?.run { data.npc = null }
        PlayerListener.unregisterNpc(this)
        GeekCosmetics.debug("NPC销毁")
        Packet.playerHandler.removePlayerInfo(view, uuid)
        Packet.entityOperatorHandler.sendDestroy(view, entityId)
        CarrierManager.stopRefresh(carrier)
        // On quit, the player's carrier is neither rebuilt here nor restarted below.
        if (!isQuit) {
            data.initCarrier(view, false)
        }
        // Hats are returned by node, other modules as the module itself; holograms are dropped.
        carrier.cosmeticCarrier.forEach {
            when (it) {
                //是全息则不需要处理
                is ModuleHologram -> Unit
                is ModuleHat -> {
                    data.equipCosmetic(it.sourceComponent.node)
                }

                else -> {
                    data.equipCosmetic(it)
                }
            }
        }
        if (!isQuit) {
            data.carrier?.run { CarrierManager.startRefresh(this) }
        }
    }

    fun rotate(degrees: Float) {
        // Kotlin % keeps the sign: 350 + 20 gives 10, while 10 - 20 gives -10.
        location.yaw = (location.yaw + degrees) % 360
        Packet.entityOperatorHandler.sendHeadRotation(listOf(view), entityId, location.yaw)
        // A teleport is sent along with the head rotation so that the body also turns to the new
        // yaw.
        Packet.entityOperatorHandler.sendTeleport(listOf(view), entityId, location, false)
    }


    /**
     * Returns the first carrier entry with this node, or null if none matches.
     */
    fun check(node: String) = carrier.cosmeticCarrier.firstOrNull { it.sourceComponent.node == node }


}
