/*
 * Turns one named configuration section into a cosmetic definition and, from it, the display item
 * and the entity that carries the cosmetic on a player. The secondary constructor reads the
 * section: the enum and item ID fields first, then the mutable display fields and the optional
 * shop block. parseItemSource builds the ItemStack according to the source type.
 * parseCarrierSource picks a carrier class by cosmetic type and passes it a SourceComponent whose
 * item is tinted through parseColor. The display fields can only be set inside this class, so
 * after construction they change only through the shop field.
 */
package me.geek.cos.api

import me.geek.cos.common.carrier.CarrierAbstractEntity
import me.geek.cos.common.carrier.impl.IMBalloon
import me.geek.cos.common.carrier.impl.IMBalloonModelEngine
import me.geek.cos.common.carrier.impl.IMHat
import me.geek.cos.common.carrier.impl.IMPack
import me.geek.cos.common.carrier.impl.IMSing
import me.geek.cos.common.carrier.impl.IMSole
import me.geek.cos.common.carrier.impl.IMSoleModelEngine2
import me.geek.cos.hook.HookPlugin
import me.geek.cos.hook.model.DefaultModelEngine
import me.geek.cos.taboolib.common.platform.function.warning
import me.geek.cos.taboolib.library.configuration.ConfigurationSection
import me.geek.cos.taboolib.library.configuration.ObjectConverter
import me.geek.cos.taboolib.library.reflex.Reflex.Companion.invokeConstructor
import me.geek.cos.taboolib.library.xseries.XMaterial
import me.geek.cos.taboolib.module.chat.colored
import me.geek.cos.taboolib.module.configuration.ConfigSection
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.ItemBuilder
import me.geek.cos.taboolib.platform.util.buildItem
import org.bukkit.Color
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

data class CosmeticConfig(
    val node: String,
    val type: CosmeticType,

    val itemSource: CosmeticSourceType,
    val itemID: String,
) {
    /**
     * Enum.valueOf throws IllegalArgumentException on an unknown name. The type is uppercased
     * first, but itemSource is not, so it must match a constant exactly, such as "Self".
     */
    constructor(node: String, obj: ConfigurationSection) : this(node,
        CosmeticType.valueOf(obj.getString("type")?.uppercase() ?: "DEFAULT"),
        CosmeticSourceType.valueOf(obj.getString("itemStack.itemSource") ?: "Self"),
        obj.getString("itemStack.itemID") ?: "") {
        // A material name XMaterial does not know makes valueOf throw, so the whole entry fails to
        // load.
        val material = obj.getString("itemStack.material") ?: "LEATHER_HORSE_ARMOR"
        this.material = XMaterial.valueOf(material)
        name = obj.getString("itemStack.name")?.colored() ?: ""
        lore = obj.getStringList("itemStack.lore").colored()
        customModelData = obj.getInt("itemStack.customModelData")
        closeBalloonAction = obj.getBoolean("closeBalloonAction")
        allowColor = obj.getBoolean("allowColor")
        // ShopConfig gives every parameter a default, so Kotlin emits a no-arg constructor for the
        // reflective call. ObjectConverter then copies matching keys from the section's root into
        // that instance. The cast assumes the section is a ConfigSection.
        if (obj.getConfigurationSection("shop") != null) {
            val section = obj.getConfigurationSection("shop") ?: error("Not a section")
            shopConfig = ShopConfig::class.java.invokeConstructor().also {
                ObjectConverter(false).toObject((section as ConfigSection).root, it)
            }
        }
    }

    /**
     * It is built lazily, on first access and without a tint. By then the constructor body has set
     * material, name and lore; an eager initializer would run before that body and use the
     * defaults.
     */
    val itemStack: ItemStack by lazy {
        parseItemSource(null)
    }

    var material: XMaterial = XMaterial.LEATHER_HORSE_ARMOR
        private set

    var name: String = ""
        private set

    var lore: List<String> = emptyList()
        private set

    var customModelData: Int = 0
        private set

    var closeBalloonAction: Boolean = false
        private set

    var allowColor: Boolean = false
        private set

    // configuration
    var shopConfig: ShopConfig? = null

    /**
     * Self items get material, customModelData and the tint. ItemsAdder items start from the
     * hook's item for itemID and keep its model data. ModelEngine items ignore the tint, because
     * the model is rendered separately.
     */
    fun parseItemSource(color: Color?): ItemStack = when (itemSource) {
        CosmeticSourceType.Self -> {
            buildItem(material) {
                name = this@CosmeticConfig.name.colored()
                lore.addAll(this@CosmeticConfig.lore.colored())
                customModelData = this@CosmeticConfig.customModelData
                this.color = color
            }
        }

        CosmeticSourceType.ItemsAdder -> {
            buildItem(HookPlugin.itemsAdder.getItem(itemID)) {
                name = this@CosmeticConfig.name.colored()
                lore.addAll(this@CosmeticConfig.lore.colored())
                this.color = color
            }
        }

        CosmeticSourceType.ModelEngine -> {
            buildItem(this.material) {
                name = this@CosmeticConfig.name.colored()
                lore.addAll(this@CosmeticConfig.lore.colored())
                customModelData = this@CosmeticConfig.customModelData
            }
        }
    }

    /**
     * Every branch except DEFAULT rebuilds the item with the cosmetic's own colour, so players do
     * not share the lazy itemStack. An empty colour string gives a black tint.
     */
    fun parseCarrierSource(player: Player, cosmetic: Cosmetic): CarrierAbstractEntity {
        return when (this.type) {
            CosmeticType.DEFAULT -> {
                TODO("默认载体错误...")
            }

            CosmeticType.HEAD -> {
                IMHat(
                    player,
                    SourceComponent(this.node, this.type, cosmetic.color, this.parseItemSource(this.parseColor(cosmetic.color)))
                )
            }

            CosmeticType.PACK -> {
                IMPack(
                    player,
                    SourceComponent(this.node, this.type, cosmetic.color, this.parseItemSource(this.parseColor(cosmetic.color)))
                )
            }

            CosmeticType.BALLOON -> {
                // With a ModelEngine source, itemID names the model rather than an item. The
                // closeBalloonAction flag reaches only the item-based IMBalloon.
                if (this.itemSource == CosmeticSourceType.ModelEngine) {
                    IMBalloonModelEngine(
                        player,
                        SourceComponent(this.node, this.type, cosmetic.color, this.parseItemSource(this.parseColor(cosmetic.color))),
                        DefaultModelEngine(itemID)
                    )
                } else {
                    IMBalloon(
                        player,
                        SourceComponent(this.node, this.type, cosmetic.color, this.parseItemSource(this.parseColor(cosmetic.color))),
                        this.closeBalloonAction
                    )
                }
            }

            CosmeticType.SOLE -> {
                if (this.itemSource == CosmeticSourceType.ModelEngine) {
                    // The warning is logged every time such a carrier is created, not once per
                    // load.
                    warning("光环使用 ModelEngine 会存在拖拽感，这只是一个警告，如果你实在受不了延迟请使用物品源")
                    IMSoleModelEngine2(
                        player,
                        SourceComponent(this.node, this.type, cosmetic.color, this.parseItemSource(this.parseColor(cosmetic.color))),
                        DefaultModelEngine(itemID)
                    )
                } else {
                    IMSole(
                        player,
                        SourceComponent(this.node, this.type, cosmetic.color, this.parseItemSource(this.parseColor(cosmetic.color)))
                    )
                }
            }

            // The configured name, with placeholders resolved for this player, is passed as the
            // carrier's text.
            CosmeticType.SING -> {
                IMSing(
                    player,
                    SourceComponent(this.node, this.type, cosmetic.color, this.parseItemSource(this.parseColor(cosmetic.color))),
                    this.name.replacePlaceholder(player)
                )
            }
        }
    }

    // Parses a "#RRGGBB" string; an empty string yields black
    fun parseColor(color: String): Color {
        return if (color.isEmpty()) {
            Color.fromRGB(0)
        } else {
            // Character 0 is skipped as the '#'. For "#FF8000", "FF" gives 255, "80" gives 128 and
            // "00" gives 0. A non-empty string shorter than seven characters throws
            // StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
            val red = color.substring(1, 3).toInt(16)
            val green = color.substring(3, 5).toInt(16)
            val blue = color.substring(5, 7).toInt(16)
            Color.fromRGB(red, green, blue)
        }
    }

    /**
     * Fields are filled by name through ObjectConverter, so the property names must match the keys
     * under "shop".
     */
    data class ShopConfig(
        val index: Int = 0,
        val condition: String = "",

        val achieve: String = "",
        val allow: String = "",
        val deny: String = ""
    ) {
        fun eval(player: Player) {
        }
    }
}
