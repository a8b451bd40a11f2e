// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerChangedWorldEvent).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {
    public PlayerChangedWorldEvent(Player who) { super(who); }
}
