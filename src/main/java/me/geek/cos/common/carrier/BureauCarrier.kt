/*
 * Spawns, removes and periodically refreshes an NPC's cosmetic entities and holograms, shown to
 * ownerPlayer at npcLocal. cosmeticCarrier and hologramManager are filled before parseSpawn runs.
 * parseSpawn places each carrier, stacks the holograms above the NPC, and mounts the collected ids
 * on the NPC. parseDestroy deletes them, and parseTask refreshes the carriers on every third call.
 */
package me.geek.cos.common.carrier

import me.geek.cos.api.CosmeticType
import me.geek.cos.common.carrier.impl.IMHologram
import me.geek.cos.common.carrier.impl.IMSing
import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.common.platform.function.adaptLocation
import me.geek.cos.taboolib.platform.util.toBukkitLocation
import org.bukkit.Location
import org.bukkit.entity.Player

class BureauCarrier(private val npcID: Int, private val npcLocal: Location, val ownerPlayer: Player) {

    val carrierMetaImpl = CarrierMetaImpl()
    val cosmeticCarrier = HashMap<CosmeticType, CarrierAbstractEntity>()
    val hologramManager = mutableListOf<IMHologram>()

    /**
     * Vertical offset above npcLocal for the next hologram. It is raised by 0.8 for each IMSing
     * carrier and again for each hologram.
     */
    private var hologramHeight = 0.0

    fun parseSpawn(spawnHolo: Boolean = true) {
        // Clearing stops ids from an earlier spawn from being mounted again.
        mountIds.clear()
        cosmeticCarrier.forEach { (_, carrierEntity) ->
            if (carrierEntity is IMSing) {
                hologramHeight += 0.8

            }

            // Only carriers that also implement BureauAbstractEntity are spawned here.
            if (carrierEntity is BureauAbstractEntity) {
                if (carrierEntity.sourceComponent.type == CosmeticType.BALLOON) {
                    // 单独处理气球实体的生成
                    val balloonBukkitLocation = npcLocal.clone()

                    // Works on a clone, so npcLocal itself never moves.
                    val balloonLocation = adaptLocation(balloonBukkitLocation)
                        .referTo(
                            balloonBukkitLocation.yaw,
                            90F,
                            2.0, 1.8
                        )

                    carrierEntity.spawnByNPC(npcID, balloonLocation.toBukkitLocation())
                } else carrierEntity.spawnByNPC(npcID, npcLocal)

                if (carrierEntity.isMount) mountIds.add(carrierEntity.mount)
            }
        }
        if (spawnHolo) hologramManager.forEach {
            npcLocal.clone().also {
                // With no IMSing carriers, the holograms sit at 0.5, 0.76 and 1.02. With one
                // IMSing carrier, they start at 0.8 and then 1.06.
                hologramHeight += if (hologramHeight == 0.0) 0.5 else 0.26
            }.let { hologramLocation -> it.spawnByNPC(npcID, hologramLocation.add(0.0, hologramHeight, 0.0)) }
        }
        // The mount packet goes only to ownerPlayer.
        if (mountIds.isNotEmpty()) Packet.entityOperatorHandler.sendMount(
            ownerPlayer, npcID, mountIds.toIntArray()
        )
    }

    fun parseDestroy() {
        cosmeticCarrier.forEach { (_, carrier) ->
            (carrier as BureauAbstractEntity).deleteByNPC()
        }
        hologramManager.forEach {
            it.deleteByNPC()
        }
    }


    private var tickCounter = 0
    private val mountIds = mutableSetOf<Int>()

    fun parseTask() {
        // The counter cycles 0, 1, 2, and carriers are refreshed only on the call that finds 2.
        if (tickCounter < 2) {
            tickCounter++
        } else {
            tickCounter = 0

            // Only the owner is a viewer.
            val singleList = listOf(ownerPlayer)

            cosmeticCarrier.forEach { (_, carrier) ->
                (carrier as BureauAbstractEntity).evalByNpc(singleList, npcLocal)
            }
        }
    }
}
