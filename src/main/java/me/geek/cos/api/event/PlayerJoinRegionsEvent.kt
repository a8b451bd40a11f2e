/*
 * Event object pairing a player with a Regions value, raised as a BukkitProxyEvent.
 */
package me.geek.cos.api.event

import me.geek.cos.regions.Regions
import me.geek.cos.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

class PlayerJoinRegionsEvent(val player: Player, val regions: Regions) : BukkitProxyEvent()
