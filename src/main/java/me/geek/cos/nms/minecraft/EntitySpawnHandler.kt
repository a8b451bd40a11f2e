package me.geek.cos.nms.minecraft

import java.util.UUID

import org.bukkit.Location
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player

/**
 * 实体生成相关
 **/
interface EntitySpawnHandler {
    /** 生成通用实体 */
    fun spawnEntity(player: Player, entityType: EntityType, entityId: Int, uuid: UUID, location: Location, data: Int = 0)

    /** 生成生物实体 */
    fun spawnEntityLiving(player: Player, entityType: EntityType, entityId: Int, uuid: UUID, location: Location)

    /** 生成命名实体 */
    fun spawnNamedEntity(player: Player, entityId: Int, uuid: UUID, location: Location)
}
