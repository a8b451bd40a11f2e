// Stand-in for TabooLib (platform.util): Bukkit metadata helpers, air checks and location conversion.
package me.geek.cos.taboolib.platform.util

import me.geek.cos.taboolib.common.util.Location
import me.geek.cos.taboolib.platform.BukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.inventory.ItemStack
import org.bukkit.metadata.FixedMetadataValue
import org.bukkit.metadata.MetadataValue
import org.bukkit.metadata.Metadatable

fun Metadatable.setMeta(key: String, value: Any) = setMetadata(key, FixedMetadataValue(BukkitPlugin.getInstance(), value))

fun Metadatable.getMetaFirstOrNull(key: String): MetadataValue? = getMetadata(key).firstOrNull()

val ItemStack?.isAir: Boolean get() = this == null || type.isAir || amount <= 0

@JvmName("isAirItem")
fun ItemStack?.isAir(): Boolean = isAir

@JvmName("isNotAirItem")
fun ItemStack?.isNotAir(): Boolean = !isAir

fun Location.toBukkitLocation(): org.bukkit.Location =
    org.bukkit.Location(world?.let { Bukkit.getWorld(it) }, x, y, z, yaw, pitch)
