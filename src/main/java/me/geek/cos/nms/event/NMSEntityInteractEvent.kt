/*
 * Fires a Bukkit proxy event when a player clicks an entity, identified only by its numeric id.
 */
package me.geek.cos.nms.event

import me.geek.cos.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

/**
 * isMainHand is set from the packet only for RIGHT_CLICK; left and unknown actions are always
 * built with false.
 */
class NMSEntityInteractEvent(val player: Player, val entityId: Int, val cosAction: CosAction, val isMainHand: Boolean) : BukkitProxyEvent() {

    enum class CosAction {

        /**
         * 左键.
         */
        LEFT_CLICK,

        /**
         * 右键.
         */
        RIGHT_CLICK,

        /**
         * 未知.
         */
        UNKNOWN
    }
}
