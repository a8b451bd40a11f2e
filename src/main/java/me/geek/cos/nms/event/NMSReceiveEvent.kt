/*
 * Reads each incoming entity-use packet, takes the target entity id and sorts the action into left
 * click, right click or unknown. It then fires NMSEntityInteractEvent with that result. Universal
 * server versions are classified by the action object's class name, and older versions by the
 * action field's string form. Every event is fired inside submit, so listeners run in a scheduled
 * task, not in the packet handler.
 */
package me.geek.cos.nms.event

import me.geek.cos.taboolib.common.platform.event.SubscribeEvent
import me.geek.cos.taboolib.common.platform.function.submit
import me.geek.cos.taboolib.library.reflex.Reflex.Companion.getProperty
import me.geek.cos.taboolib.module.nms.MinecraftVersion
import me.geek.cos.taboolib.module.nms.PacketReceiveEvent

object NMSReceiveEvent {

    @SubscribeEvent
    fun onReceive(e: PacketReceiveEvent) {
        if (e.packet.name == "PacketPlayInUseEntity") {
            // Field a holds the entity id; the !! throws if the read returns null.
            val entityId = e.packet.read<Int>("a")!!
            if (MinecraftVersion.isUniversal) {
                val action = e.packet.source.getProperty<Any>("b", remap = false)!!
                // Matching uses only the class-name suffix: an action class ending in $1 maps to
                // LEFT_CLICK, one ending in $e to RIGHT_CLICK, and anything else to UNKNOWN.
                if (action::class.java.name.endsWith("PacketPlayInUseEntity\$1")) {
                    submit {
                        NMSEntityInteractEvent(e.player, entityId, NMSEntityInteractEvent.CosAction.LEFT_CLICK, false).call()
                    }
                } else if (action::class.java.name.endsWith("PacketPlayInUseEntity\$e")) {
                    // If the hand property is null, toString gives "null", so isMainHand is false.
                    val isMainHand = action.getProperty<Any>("a", remap = false).toString() == "MAIN_HAND"
                    submit {
                        NMSEntityInteractEvent(e.player, entityId, NMSEntityInteractEvent.CosAction.RIGHT_CLICK, isMainHand).call()
                    }
                } else {
                    submit {
                        NMSEntityInteractEvent(e.player, entityId, NMSEntityInteractEvent.CosAction.UNKNOWN, false).call()
                    }
                }
            } else {
                // Only ATTACK and INTERACT_AT are recognised; any other action name, such as a
                // plain INTERACT, becomes UNKNOWN.
                val action = e.packet.source.getProperty<Any>("action")!!.toString()
                if (action == "ATTACK") {
                    submit {
                        NMSEntityInteractEvent(e.player, entityId, NMSEntityInteractEvent.CosAction.LEFT_CLICK, false).call()
                    }
                } else if (action == "INTERACT_AT") {
                    // Here the hand is read from packet field d, not from the action; a null read
                    // also yields false.
                    val isMainHand = e.packet.read<Any>("d").toString() == "MAIN_HAND"
                    submit {
                        NMSEntityInteractEvent(e.player, entityId, NMSEntityInteractEvent.CosAction.RIGHT_CLICK, isMainHand).call()
                    }
                } else {
                    submit {
                        NMSEntityInteractEvent(e.player, entityId, NMSEntityInteractEvent.CosAction.UNKNOWN, false).call()
                    }
                }
            }
        }
    }
}
