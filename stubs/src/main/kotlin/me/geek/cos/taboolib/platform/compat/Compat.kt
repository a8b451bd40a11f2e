// Stand-in for TabooLib (platform.compat): PlaceholderAPI (absent: text unchanged) and Vault economy over the stand-in CraftEconomy.
package me.geek.cos.taboolib.platform.compat

import org.bukkit.OfflinePlayer
import org.bukkit.craftbukkit.CraftEconomy

fun String.replacePlaceholder(player: OfflinePlayer): String = this

fun List<String>.replacePlaceholder(player: OfflinePlayer): List<String> = this.toList()

fun OfflinePlayer.getBalance(): Double = CraftEconomy.getBalance(uniqueId)

fun OfflinePlayer.depositBalance(amount: Double): Boolean {
    CraftEconomy.deposit(uniqueId, amount)
    return true
}

fun OfflinePlayer.withdrawBalance(amount: Double): Boolean = CraftEconomy.withdraw(uniqueId, amount)
