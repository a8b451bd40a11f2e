// Stand-in for the Bukkit API (org.bukkit.event.block.Action).
package org.bukkit.event.block;

public enum Action { LEFT_CLICK_BLOCK }
