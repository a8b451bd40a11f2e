/*
 * Contract for cosmetic entities shown on an NPC: spawn, delete, and refresh for viewers.
 */
package me.geek.cos.common.carrier

import org.bukkit.Location
import org.bukkit.entity.Player

interface BureauAbstractEntity {

    fun spawnByNPC(npcID: Int, location: Location)

    fun deleteByNPC()

    fun evalByNpc(view: List<Player>, location: Location? = null)
}
