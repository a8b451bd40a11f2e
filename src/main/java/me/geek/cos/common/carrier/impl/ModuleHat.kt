/*
 * Shows a hat cosmetic only through equipment packets, writing the item into the HEAD slot of the
 * owner's entity or of an NPC id, and never touches the real inventory. spawn and spawnByNPC send
 * the item and record whether it went to an NPC. destroy uses that record to send air to the NPC,
 * or to send the owner's actual helmet back to a tracked viewer. run does nothing, and isMount is
 * false.
 */
package me.geek.cos.common.carrier.impl

import me.geek.cos.GeekCosmetics
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.SourceComponent
import me.geek.cos.nms.Packet
import me.geek.cos.taboolib.platform.util.isAir
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack

class ModuleHat constructor(
    override val ownerPlayer: Player?,
    override val sourceComponent: SourceComponent
) : CarrierComponent() {

    /**
     * npcID and isNpc are set by spawnByNPC so that destroy knows which entity to clear.
     */
    private var npcID = 0

    private var isNpc = false

    override fun spawn(view: Player, location: Location): CarrierComponent {
        if (ownerPlayer != null) {
            // Only this viewer sees the cosmetic in the owner's head slot.
            Packet.entityOperatorHandler.sendEquipment(view, ownerPlayer.entityId, EquipmentSlot.HEAD, sourceComponent.itemStack)
            isNpc = false
        }
        return this
    }

    override fun spawnByNPC(npcID: Int, location: Location): CarrierComponent {
        GeekCosmetics.debug("ModuleHat.spawnByNPC() player: ${ownerPlayer?.name} npc: $npcID")
        val ownerPlayer = this.ownerPlayer
        if (ownerPlayer != null) {
            this.npcID = npcID
            isNpc = true
            // Only the owner receives the NPC's head item.
            Packet.entityOperatorHandler.sendEquipment(ownerPlayer, npcID, EquipmentSlot.HEAD, sourceComponent.itemStack)
        }
        return this
    }

    override fun run(view: List<Player>, location: Location?, isNPC: Boolean) {

    }

    override val isMount: Boolean
        get() = false

    override fun destroy(view: Player) {
        // The NPC case takes priority, and it clears isNpc, so a later destroy falls through to
        // the player path.
        if (isNpc) {
            GeekCosmetics.debug("destroy(\"view\") by Npc: $npcID")
            isNpc = false
            Packet.entityOperatorHandler.sendEquipment(view, npcID, EquipmentSlot.HEAD, ItemStack(Material.AIR))
        }else if (viewPlayer.remove(view.name)) {
            GeekCosmetics.debug("将头部时装恢复原样")
            val player = ownerPlayer ?: return
            val head = player.inventory.helmet
            // A null or air helmet is sent as air. Any other helmet is sent back as the item the
            // owner actually wears.
            if (head == null || head.isAir) {
                GeekCosmetics.debug("将头部时装恢复原样->替换空气")
                Packet.entityOperatorHandler.sendEquipment(view, player.entityId, EquipmentSlot.HEAD, ItemStack(Material.AIR))
            }else {
                GeekCosmetics.debug("将头部时装恢复原样->替换源头盔 ${head.type}")
                Packet.entityOperatorHandler.sendEquipment(view, player.entityId, EquipmentSlot.HEAD, head)
            }
        }
    }

}
