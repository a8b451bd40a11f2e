/*
 * Shows a packet-only copy of the player, visible only to that player, which takes over the
 * player's cosmetic entities so they can be changed and seen on it. spawn does nothing unless
 * data.carrierManager is set. When it is, spawn stops that manager's carrier task, copies its
 * entities into this NPC's carrier map and registers the NPC with PlayerListener and
 * CarrierManager. equipCosmetic and unEquipCosmetic swap entries in that map and re-send through
 * parseSpawn(false). delete(true) writes the entities back and restarts the manager's task.
 */
package me.geek.cos.common.carrier

import java.util.UUID

import me.geek.cos.GeekCosmetics
import me.geek.cos.SetTings
import me.geek.cos.api.Cosmetic
import me.geek.cos.api.CosmeticManager
import me.geek.cos.api.CosmeticType
import me.geek.cos.api.SourceComponent
import me.geek.cos.common.PlayerListener
import me.geek.cos.common.carrier.impl.IMHologram
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.common.platform.function.submit
import me.geek.cos.taboolib.platform.util.isNotAir
import me.geek.cos.taboolib.platform.util.sendLang

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot

class BureauNPC(
    val view: Player,
    val data: PlayerCosmeticData,
    val location: Location
) {

    /**
     * The NPC has no server-side entity, so this id and uuid exist only to address it in packets.
     */
    val entityId = Packet.nextIndex()
    val uuid: UUID = UUID.randomUUID()
    val carrier = BureauCarrier(entityId, location, view)

    fun unEquipCosmetic(node: String, type: CosmeticType) {
        // remove returns the entity that was in the slot, if any. Every entry is cast to
        // BureauAbstractEntity, and any other type would throw here.
        carrier.cosmeticCarrier.remove(type)?.let { (it as BureauAbstractEntity).deleteByNPC() }
        data.unEquipCosmetic(node, type)
    }

    fun equipCosmetic(node: String, isColor: Boolean = false) {
        // An unknown node returns without changing anything.
        val config = CosmeticManager.getCosmeticConfig(node) ?: return
        // For a colour change the entity stays in the map; only its packets are deleted and
        // parseSpawn runs again. If the slot is empty, nothing happens.
        if (isColor) {
            (carrier.cosmeticCarrier[config.type] as? BureauAbstractEntity)?.let {
                it.deleteByNPC()
                carrier.parseSpawn(false)
            }
        } else {
            val entity = config.parseCarrierSource(view, Cosmetic(config.node, config.type))
            // put returns the entity it replaces, which is deleted, so each type holds at most one
            // entity.
            carrier.cosmeticCarrier.put(config.type, entity)?.let { (it as BureauAbstractEntity).deleteByNPC() }
            carrier.parseSpawn(false)
        }
    }

    fun spawn(): BureauNPC {
        data.carrierManager?.let { cManager ->
            carrier.cosmeticCarrier.clear()
            // The player-info entry is added before the spawn and removed five ticks later in the
            // delayed task, after the head rotation has been sent.
            Packet.playerHandler.addPlayerInfo(view, uuid, Packet.sundryHandler.adaptPlayerProfile(view))
            Packet.entitySpawnHandler.spawnNamedEntity(view, entityId, uuid, location.clone())
            submit(delay = 5L) {
                Packet.entityOperatorHandler.sendHeadRotation(listOf(view), entityId, location.yaw)
                Packet.playerHandler.removePlayerInfo(view, uuid)
            }
            // The player's normal carrier task is removed before its entity objects are put into
            // this map. delete(true) adds the task back.
            CarrierManager.delTask(cManager)
            carrier.cosmeticCarrier.putAll(cManager.cosmeticCarrier)
            GeekCosmetics.debug("&eBureauNPC 继承 --> ${view.name} --> START")
            carrier.cosmeticCarrier.forEach { (_, entity) ->
                GeekCosmetics.debug("-> ${entity.sourceComponent.node}")
            }
            GeekCosmetics.debug("&eBureauNPC 继承 --> ${view.name} --> END")
            PlayerListener.registerNpc(this)
            parseArmor()
            spawnHologram()
            // The NPC task is registered only after the armor and the holograms have been sent.
            CarrierManager.addNPCTask(this)
        }
        return this
    }

    /**
     * With restore false only the packets and task registration are torn down; with restore true
     * the cosmetics worn here are written back to the player's data and the normal carrier task is
     * restarted.
     */
    fun delete(restore: Boolean = true) {
        PlayerListener.unregisterNpc(this)
        Packet.playerHandler.removePlayerInfo(view, uuid)
        Packet.entityOperatorHandler.sendDestroy(view, entityId)
        CarrierManager.delNPCTask(this)
        if (restore) {
            // Without a carrier manager the teardown above still happens, but nothing is restored.
            val manager = data.carrierManager ?: return
            for ((_, entity) in carrier.cosmeticCarrier) {
                // Holograms belong to this NPC only and are not handed back.
                if (entity !is IMHologram) {
                    val node = entity.sourceComponent.node
                    val type = entity.sourceComponent.type
                    // Only cosmetics found in data.cosmetic are restored; for any other node the
                    // player is sent a message.
                    data.cosmetic.find { it.node == node }?.let {
                        it.color = entity.sourceComponent.color
                        manager.cosmeticCarrier[type] = entity
                        data.addEquipment(it, type, entity.sourceComponent.itemStack)
                    } ?: view.sendLang("玩家穿戴时装-失败未拥有", node)
                }
            }
            CarrierManager.addTask(manager)
        }
    }

    fun rotate(degrees: Float) {
        // Kotlin's % keeps the sign. For example, 350 + 20 gives 10, and 10 + (-20) gives -10.
        location.yaw = (location.yaw + degrees) % 360
        val viewers = listOf(view)
        Packet.entityOperatorHandler.sendHeadRotation(viewers, entityId, location.yaw)
        Packet.entityOperatorHandler.sendTeleport(viewers, entityId, location, false)
    }

    fun check(node: String, type: CosmeticType): CarrierAbstractEntity? {
        val carr = carrier.cosmeticCarrier[type]
        // This returns the entity only when that slot holds this exact node; otherwise it returns
        // null.
        return if (carr?.sourceComponent?.node == node) carr else null
    }

    fun getSource(type: CosmeticType): SourceComponent? {
        return carrier.cosmeticCarrier[type]?.sourceComponent
    }

    /**
     * When parsePlayerArmor is enabled, the player's held items and armor are copied onto the NPC
     * through equipment packets. The helmet is sent only while data.head.cosmetic is null.
     */
    private fun parseArmor() {
        if (SetTings.setConfig.parsePlayerArmor) {
            view.inventory.itemInMainHand.let {
                if (it.isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.HAND, it)
                }
            }
            view.inventory.itemInOffHand.let {
                if (it.isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.OFF_HAND, it)
                }
            }
            view.inventory.helmet?.let {
                if (it.isNotAir()) {
                    if (data.head.cosmetic == null) {
                        Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.HEAD, it)
                    }
                }
            }
            view.inventory.chestplate?.let {
                if (it.isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.CHEST, it)
                }
            }
            view.inventory.leggings?.let {
                if (it.isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.LEGS, it)
                }
            }
            view.inventory.boots?.let {
                if (it.isNotAir()) {
                    Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.FEET, it)
                }
            }
        }
    }

    /**
     * Nothing checks for duplicates, so each call adds two more holograms.
     */
    fun spawnHologram() {
        carrier.hologramManager.add(IMHologram(view, "§7(§f左键§8=§e向左旋转§7) (§f右键§8=§e向右旋转§7)"))
        carrier.hologramManager.add(IMHologram(view, "§7(§fSHIFT_点击 §8= §e打开菜单§7)"))
    }

}
