/*
 * Declares assorted adapters that turn Bukkit values and this plugin's packet description objects
 * into entity types, profiles, metadata arrays, chat objects and JSON strings. It also starts
 * flying navigation for a living entity. Most results are typed Any or Array<Any>, so each
 * implementation decides their concrete types.
 */
package me.geek.cos.nms.minecraft

import me.geek.cos.nms.other.GameProfile
import me.geek.cos.nms.packet.PacketArmorStandMeta
import me.geek.cos.nms.packet.PacketEntityName
import me.geek.cos.nms.packet.PacketZombieMeta

import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.util.EulerAngle

/**
 * 杂项
 **/
interface SundryHandler {

    /** 转换为对应的 NMS 实体类型  */
    fun adaptNMSEntityType(type: EntityType): Any

    /** 获取玩家皮肤样式  */
    fun adaptPlayerProfile(player: Player): GameProfile

    /** 获取盔甲架的元 */
    fun adaptArmorStandMeta(packetArmorStandMeta: PacketArmorStandMeta): Array<Any>

    /** 获取僵尸元 */
    fun adaptZombieMeta(zombieMeta: PacketZombieMeta): Array<Any>

    /** 获取名字元 */
    fun adaptEntityName(packetEntityName: PacketEntityName): Array<Any>

    /** ChatSerializer to Json */
    fun craftChatSerializerToJson(compound: Any): String

    /** 生成文字聊天内容 */
    fun craftChatMessageFromString(message: String): Any

    /** 获取元  数值  角  */
    fun getMetaEntityEulerAngle(index: Int, value: EulerAngle): Any

    /** 寻路 */
    fun addNavigationFlying(living: LivingEntity, target: Location, speed: Double = 0.25)

    /**
     * Pairs a metadata index with a boolean, as getMetaEntityEulerAngle does with an EulerAngle,
     * and returns an untyped object.
     */
    fun createBooleanMeta(index: Int, value: Boolean): Any

}
