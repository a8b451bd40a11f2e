/*
 * Adds and removes per-player info entries keyed by UUID, and only an addition carries a
 * GameProfile.
 */
package me.geek.cos.nms.minecraft

import java.util.UUID

import me.geek.cos.nms.other.GameProfile

import org.bukkit.entity.Player

/**
 * 玩家
 **/
interface PlayerHandler {

    /* 同步玩家信息 (皮肤) */
    fun addPlayerInfo(player: Player, uuid: UUID, gameProfile: GameProfile)

    fun removePlayerInfo(player: Player, uuid: UUID)

}
