/*
 * Holds one cosmetic's settings and turns them into the item it shows and the carrier module that
 * shows it. The section constructor reads the "type" key and keys under "itemStack", falling back
 * to defaults for missing strings. parseItemSource builds the ItemStack according to itemSource.
 * parseCarrierSource picks a module by type and wraps that item in a SourceComponent, tinted with
 * the cosmetic's parsed color.
 */
package me.geek.cos.common

import java.util.Locale

import me.geek.cos.api.Cosmetic
import me.geek.cos.api.CosmeticConfig
import me.geek.cos.api.CosmeticSourceType
import me.geek.cos.api.CosmeticType
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.SourceComponent
import me.geek.cos.common.carrier.impl.ModuleBalloon
import me.geek.cos.common.carrier.impl.ModuleHat
import me.geek.cos.common.carrier.impl.ModulePack
import me.geek.cos.common.carrier.impl.ModuleSing
import me.geek.cos.common.carrier.impl.ModuleSole
import me.geek.cos.common.hook.HookPlugin
import me.geek.cos.hook.model.DefaultModelEngine
import me.geek.cos.taboolib.library.configuration.ConfigurationSection
import me.geek.cos.taboolib.library.xseries.XMaterial
import me.geek.cos.taboolib.module.chat.colored
import me.geek.cos.taboolib.platform.compat.replacePlaceholder
import me.geek.cos.taboolib.platform.util.buildItem

import org.bukkit.Color
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

class CosmeticConfigImpl(
    override val node: String,
    override val type: CosmeticType,
    override val itemSource : CosmeticSourceType,
    override val itemID : String = "",
    override var material: XMaterial = XMaterial.LEATHER_HORSE_ARMOR,
    override var name: String = "",
    override var lore: List<String> = listOf(),
    override var customModelData: Int = 0
) : CosmeticConfig {
    override var useModel = false
    override var closeBalloonAction = false
    override var allowColor = false
    override var useStringName = false

    constructor(node: String, type: CosmeticType) : this(node, type, CosmeticSourceType.Self)
    /**
     * Only the type string is upper-cased, with Locale.ROOT, so "head" resolves to HEAD;
     * itemSource and material go to valueOf unchanged and must spell the enum constant exactly.
     * Any unknown name makes valueOf throw IllegalArgumentException, so a typo fails construction.
     */
    constructor(node : String , obj : ConfigurationSection) : this(
        node,
        CosmeticType.valueOf(obj.getString("type")?.uppercase(Locale.ROOT) ?: "DEFAULT"),
        CosmeticSourceType.valueOf(obj.getString("itemStack.itemSource") ?: "Self"),
        obj.getString("itemStack.itemID") ?: "",
        XMaterial.valueOf(obj.getString("itemStack.material") ?: "LEATHER_HORSE_ARMOR"),
        obj.getString("itemStack.name") ?: "",
        obj.getStringList("itemStack.lore"),
        obj.getInt("itemStack.customModelData"),
    ) {
        // These three flags are not primary constructor parameters, so they can only be filled
        // after delegation, here in the secondary constructor body.
        closeBalloonAction = obj.getBoolean("itemStack.closeBalloonAction")
        allowColor = obj.getBoolean("itemStack.allowColor")
        useStringName = obj.getBoolean("itemStack.useStringName")
    }
    /**
     * A null color is handed to the builder as is.
     */
    override fun parseItemSource(color: Color?): ItemStack {
        return when (itemSource) {
            CosmeticSourceType.Self -> buildItem(material) {
                // The qualified this refers to this config's name and lore; a bare name would hit
                // the item builder's own property.
                name = this@CosmeticConfigImpl.name.colored()
                lore.addAll(this@CosmeticConfigImpl.lore.colored())
                customModelData = this@CosmeticConfigImpl.customModelData
                this.color = color
            }
            // The base item comes from the ItemsAdder hook by itemID; material and customModelData
            // are not applied on this path.
            CosmeticSourceType.ItemsAdder -> buildItem(HookPlugin.itemsAdder.getItem(itemID)){
                name = this@CosmeticConfigImpl.name.colored()
                lore.addAll(this@CosmeticConfigImpl.lore.colored())
                this.color = color
            }
            // A ModelEngine cosmetic has no item of its own; its visuals come from the
            // DefaultModelEngine given to the balloon below.
            CosmeticSourceType.ModelEngine -> {
                ItemStack(Material.AIR)
            }
        }
    }

    override fun parseCarrierSource(player: Player?, cosmetic: Cosmetic): CarrierComponent {
        return when (type) {
            CosmeticType.DEFAULT, CosmeticType.FLY_PET  -> TODO("默认载体错误...")
            CosmeticType.HEAD -> ModuleHat(
                player,
                SourceComponent(node, type, cosmetic.color, parseItemSource(cosmetic.parseColor()))
            )

            CosmeticType.PACK -> ModulePack(
                player,
                SourceComponent(node, type, cosmetic.color, parseItemSource(cosmetic.parseColor()))
            )

            CosmeticType.BALLOON -> {
                // Only balloons with ModelEngine as their source get a model, built from itemID;
                // every other balloon uses just the item.
                if (itemSource == CosmeticSourceType.ModelEngine) {
                    ModuleBalloon(player, SourceComponent(node, type, cosmetic.color,
                        parseItemSource(cosmetic.parseColor())
                    ), closeBalloonAction, DefaultModelEngine(itemID))
                } else {
                    ModuleBalloon(
                        player, SourceComponent(node, type, cosmetic.color, parseItemSource(cosmetic.parseColor())
                        ), closeBalloonAction)
                }
            }
            CosmeticType.SOLE -> ModuleSole(
                player,
                SourceComponent(node, type, cosmetic.color, parseItemSource(cosmetic.parseColor()))
            )

            // The extra text argument is the configured name only when useStringName is set,
            // otherwise an empty string.
            CosmeticType.SING -> {
                ModuleSing(player, SourceComponent(node, type, cosmetic.color,
                    parseItemSource(cosmetic.parseColor())
                ), if (useStringName) {
                    // Without a player no placeholders can be resolved, so the raw name is used.
                    if (player == null) {
                        name
                    } else {
                        // If replacement returns null the unreplaced name is kept, so the text is
                        // never null.
                        name.replacePlaceholder(player) ?: name
                    }
                } else ""
                )
            }
        }
    }
}
