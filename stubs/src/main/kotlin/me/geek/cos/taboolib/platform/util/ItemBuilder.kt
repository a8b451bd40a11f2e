// Stand-in for TabooLib (platform.util.ItemBuilder / buildItem): builds an ItemStack with name, lore, model data, colour and flags.
package me.geek.cos.taboolib.platform.util

import me.geek.cos.taboolib.library.xseries.XMaterial
import org.bukkit.Color
import org.bukkit.Material
import org.bukkit.inventory.ItemFlag
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.LeatherArmorMeta
import org.bukkit.inventory.meta.PotionMeta

open class ItemBuilder(private val base: ItemStack) {

    constructor(material: Material) : this(ItemStack(material))
    constructor(material: XMaterial) : this(ItemStack(material.parseMaterial() ?: Material.STONE))

    var name: String? = base.itemMeta?.takeIf { it.hasDisplayName() }?.displayName
    val lore = ArrayList<String>(base.itemMeta?.lore ?: emptyList())
    /**
     * Zero stands for "no model data": build clears the value when it is 0, so model data 0 itself
     * cannot be set. TabooLib's builder uses -1 for unset instead.
     */
    var customModelData: Int = base.itemMeta?.takeIf { it.hasCustomModelData() }?.customModelData ?: 0
    var color: Color? = null
    val flags = HashSet<ItemFlag>()

    fun hideAll() {
        flags += ItemFlag.values()
    }

    fun build(): ItemStack {
        val item = base.clone()
        val meta = item.itemMeta ?: return item
        meta.setDisplayName(name)
        meta.lore = if (lore.isEmpty()) null else ArrayList(lore)
        meta.setCustomModelData(if (customModelData != 0) customModelData else null)
        color?.let { c ->
            when (meta) {
                is LeatherArmorMeta -> meta.setColor(c)
                is PotionMeta -> meta.setColor(c)
            }
        }
        if (flags.isNotEmpty()) meta.addItemFlags(*flags.toTypedArray())
        item.itemMeta = meta
        return item
    }
}

fun buildItem(itemStack: ItemStack, builder: ItemBuilder.() -> Unit): ItemStack = ItemBuilder(itemStack).also(builder).build()

fun buildItem(material: Material, builder: ItemBuilder.() -> Unit): ItemStack = ItemBuilder(material).also(builder).build()

fun buildItem(material: XMaterial, builder: ItemBuilder.() -> Unit): ItemStack = ItemBuilder(material).also(builder).build()

@JvmName("buildItemOf")
fun ItemStack.buildItem(builder: ItemBuilder.() -> Unit): ItemStack = buildItem(this, builder)

@JvmName("buildItemOf")
fun Material.buildItem(builder: ItemBuilder.() -> Unit): ItemStack = buildItem(this, builder)

@JvmName("buildItemOf")
fun XMaterial.buildItem(builder: ItemBuilder.() -> Unit): ItemStack = buildItem(this, builder)
