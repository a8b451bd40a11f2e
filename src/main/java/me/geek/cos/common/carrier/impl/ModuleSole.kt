/*
 * A carrier component shown as a packet-only armor stand wearing the source item on its head,
 * spawned either to each viewer or, for NPCs, to the owner only. Each run call advances currentYaw
 * by 5 and sends it as the stand's head pose to every viewer. When hideCosmetic is on and the
 * owner looks down, run removes the stand from the owner and sets isLower. isLower is shared
 * state: spawn and spawnCondition read it to keep the owner from seeing the stand until run clears
 * it.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.SetTings
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.SourceComponent
import me.geek.cos.nms.Packet
import me.geek.cos.nms.packet.PacketArmorStandMeta
import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.util.EulerAngle

/**
 * 饰品组件 人物模块
 */
class ModuleSole constructor(

    override val ownerPlayer: Player?,

    override val sourceComponent: SourceComponent,

) : CarrierComponent() {

    override val isMount: Boolean
        get() = true

    // 是否低头
    private var isLower = false

    // 当前旋转角度
    private var currentYaw = 0.0

    // 生成盔甲架到 VIEW
    override fun spawn(view: Player, location: Location): CarrierComponent {
        // 低头时对自身隐藏
        if (isLower && view.uniqueId == ownerPlayer?.uniqueId) {
            // 销毁
            destroyView(view)
            // While lowered, the owner gets a destroy instead of a spawn.
            return this
        }
        Packet.entitySpawnHandler.spawnEntityLiving(
            view,
            EntityType.ARMOR_STAND,
            entityId,
            uuid,
            location
        )
        // The same flag set is sent in spawnByNPC, so both paths build the same stand.
        PacketArmorStandMeta(
            entityId,
            true,
            false,
            false,
            true,
            true,
            true
        ).send(view)
        Packet.entityOperatorHandler.sendEquipment(view, entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        return this
    }

    // 生成盔甲架到 NPC
    override fun spawnByNPC(npcID: Int, location: Location): CarrierComponent {
        // 所属玩家为空 防 NPE
        if (ownerPlayer == null) {
            // Without an owner there is no one to send packets to, so nothing is spawned.
            return this
        }
        // 对所属玩家生成
        Packet.entitySpawnHandler.spawnEntityLiving(
            ownerPlayer,
            EntityType.ARMOR_STAND,
            entityId,
            uuid,
            location
        )
        PacketArmorStandMeta(
            entityId,
            true,
            false,
            false,
            true,
            true,
            true
        ).send(ownerPlayer)
        Packet.entityOperatorHandler.sendEquipment(ownerPlayer, entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
        return this
    }

    override fun run(view: List<Player>, location: Location?, isNPC: Boolean) {
        if (ownerPlayer != null) {
            val loc = ownerPlayer.location
            if (loc != null) {
                // 动态隐藏功能
                if (SetTings.setConfig.hideCosmetic) {
                    // 低头时 隐藏
                    if (loc.pitch in 60.0..90.0) {
                        // For example, pitch 75 lowers and hides the stand, while 59.9 does not;
                        // the range includes both ends.
                        isLower = true
                        // 销毁
                        destroy(ownerPlayer)
                        // Returning here skips the rotation, so currentYaw stays frozen while
                        // lowered.
                        return
                    }
                }
                // Clearing the flag lets spawn and spawnCondition show the stand to the owner
                // again.
                isLower = false
                currentYaw += 5.0
                if (currentYaw >= 360.0) {
                    // For example, 355 + 5 = 360 becomes 0, so starting from 0 the value stays a
                    // multiple of 5 below 360.
                    currentYaw -= 360.0
                }
                // The y component of the EulerAngle carries currentYaw, sent at metadata index 16
                // to every player in view.
                Packet.entityOperatorHandler.sendMetadata(
                    view,
                    entityId,
                    Packet.sundryHandler.getMetaEntityEulerAngle(
                        16,
                        EulerAngle(0.0, currentYaw, 0.0)
                    )
                )
            }
        }
    }

    // 自身生成时 应该要限制
    override fun spawnCondition(name: String): Boolean {
        // Because of the short-circuit, the name is not passed to viewPlayer.add while the owner
        // is lowered.
        return !isLower && viewPlayer.add(name)
    }
}
