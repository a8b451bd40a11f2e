// Stand-in for TabooLib (platform.type.BukkitProxyEvent): a cancellable Bukkit event that call() fires.
package me.geek.cos.taboolib.platform.type

import org.bukkit.Bukkit
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

abstract class BukkitProxyEvent : Event(runCatching { !Bukkit.isPrimaryThread() }.getOrDefault(false)), Cancellable {

    private var cancelled = false

    override fun isCancelled(): Boolean = cancelled

    override fun setCancelled(cancel: Boolean) {
        cancelled = cancel
    }

    /** Fires the event; true when no listener cancelled it. */
    fun call(): Boolean {
        Bukkit.getPluginManager().callEvent(this)
        return !isCancelled
    }
}
