/*
 * Holds one player's owned cosmetics and five worn slots, and keeps a carrier handler in step with
 * them. Owned entries live in the cosmetic set. equipCosmetic turns an owned node's config into a
 * carrier, stores it in the handler keyed by CosmeticType, and writes the slot through
 * addEquipment. unEquipCosmetic and delCosmetic reverse this through delEquipment. setPlayer must
 * run first, since equipping and building carriers do nothing without a player; initCarrier
 * rebuilds carriers from filled slots and registers the handler with CarrierManager, and
 * unInitCarrier unregisters and empties it.
 */
package me.geek.cos.common.entity

import com.google.gson.annotations.Expose

import me.geek.cos.GeekCosmetics
import me.geek.cos.api.Cosmetic
import me.geek.cos.api.CosmeticManager
import me.geek.cos.api.CosmeticType
import me.geek.cos.common.carrier.BureauNPC
import me.geek.cos.common.carrier.CarrierHandler
import me.geek.cos.common.carrier.CarrierManager
import me.geek.cos.regions.Regions
import me.geek.cos.taboolib.platform.util.sendLang

import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import java.util.UUID

class PlayerCosmeticData(
    val uuid: UUID,
    var name: String,
) {

    /**
     * Owned cosmetics, matched by node; the slots below hold the worn subset.
     */
    val cosmetic: MutableSet<Cosmetic> = mutableSetOf()

    @Expose
    var bureauNPC: BureauNPC? = null
    @Expose
    var faceRegions: Regions? = null
    @Expose
    var player: Player? = null
        private set
    @Expose
    var carrierManager: CarrierHandler? = null
        get() = field ?: player?.let {
            PlayerCosmeticCarrier(it).apply {
                field = this
            }
        }
        set(value) {
            if (field == null && value != null) {
                field = value
            }
        }

    /** 气球 */
    val balloon = PlayerCosmeticSlot()

    /** 后背 */
    val pack = PlayerCosmeticSlot()

    /** 头上 */
    val head = PlayerCosmeticSlot()

    /** 鞋子 */
    val sole = PlayerCosmeticSlot()

    /** 声音 */
    val sing = PlayerCosmeticSlot()


    /**
     * Unregisters the handler and empties its carrier map but keeps the handler itself, so a later
     * initCarrier reuses the same instance.
     */
    fun unInitCarrier() {
        carrierManager?.let {
            CarrierManager.delTask(it)
            it.cosmeticCarrier.clear()
        }

    }

    fun initCarrier() {
        player?.let {
            carrierManager ?: run { carrierManager = PlayerCosmeticCarrier(it) }
            carrierManager?.let { handler ->
                listOf(
                    balloon,
                    pack,
                    head,
                    sole,
                    sing
                ).forEach { slot ->
                    slot.cosmetic?.let { cos ->
                        // 这个饰品是不为空的
                        if (cos.node.isNotEmpty()) {
                            // Slots with an empty node or a node without config are skipped and
                            // keep their current itemStack.
                            CosmeticManager.getCosmeticConfig(cos.node)?.let { cosConfig ->
                                // 饰品配置存在的时候
                                cosConfig.parseCarrierSource(it, cos).let { carrier ->
                                    slot.itemStack = carrier.sourceComponent.itemStack
                                    // Refreshes the slot's item from the new carrier and stores
                                    // the carrier under the config's type.
                                    handler.cosmeticCarrier[cosConfig.type] = carrier
                                }
                            }
                        }
                    }
                }
                // Registered after all five slots are processed, even if none produced a carrier.
                CarrierManager.addTask(handler)
            }
        }
    }

    /**
     * 卸载物品
     */
    fun unEquipCosmetic(node: String, type: CosmeticType) {
        // Nothing happens when no handler exists or no carrier is stored for the type; the slot is
        // then left untouched too.
        carrierManager?.let {
            it.cosmeticCarrier.remove(type)?.let { carrier ->
                carrier.removeVisible()
                delEquipment(node, type)
            }
        }
    }

    /**
     * 装备物品
     */
    fun equipCosmetic(node: String) {
        player?.let { player ->
            // 获取已经拥有的物品，否则提示并返回
            val cos = cosmetic.firstOrNull { it.node == node } ?: return player.sendLang("玩家穿戴时装-失败未拥有", node)
            carrierManager?.let { handler ->
                CosmeticManager.getCosmeticConfig(cos.node)?.let { cosConfig ->
                    // 将拥有的静态装饰存储为动态装饰
                    val carrier = cosConfig.parseCarrierSource(player, cos)
                    // 替换之前的饰品（当前佩戴的饰品）
                    handler.cosmeticCarrier.put(cosConfig.type, carrier)?.removeVisible()
                    // Overwrites the slot for this type whatever was worn there before.
                    addEquipment(cos, cosConfig.type, carrier.sourceComponent.itemStack)
                } ?: run {
                    // Reached when an owned node has no config; the handler and slots stay
                    // unchanged.
                    GeekCosmetics.say("&e equipCosmetic -> 玩家拥有 $node 的时装，但是未在配置中找到相应设置...")
                }
            }
        }
    }

    /**
     * 判断玩家是否拥有时装
     * */
    fun hasCosmetic(node: String): Boolean {
        return cosmetic.any { it.node == node }
    }

    /** 检查当前饰品为 1. 佩戴 2.未拥有 3.未穿戴 */
    fun checkCosmetic(node: String, def: String = ""): String {
        // def only replaces the not-owned text: checkCosmetic(n) for an unowned n gives "§c未拥有",
        // while checkCosmetic(n, "x") gives "x".
        if (!hasCosmetic(node)) return def.ifEmpty { "§c未拥有" }
        return if (listOf(
                balloon,
                pack,
                head,
                sole,
                sing
            ).none { it.cosmetic?.node == node }
        ) "§9未穿戴" else "§a已穿戴"
    }

    /**
     * 添加时装
     * */
    fun addCosmetic(node: String, type: CosmeticType, time: ExpIryBuilder? = null): Boolean {
        // Returns false for an already owned node; otherwise the new entry is equipped at once
        // when a player is set, replacing what that type's slot held.
        if (hasCosmetic(node)) return false
        Cosmetic(node, type, time).also {
            // 添加物品佩戴属性
            if (cosmetic.add(it)) equipCosmetic(node)
        }
        return true
    }

    /**
     * 删除时装并卸载对应的装备
     * */
    fun delCosmetic(node: String, type: CosmeticType): Boolean {
        // Iterator removal lets the matching entry be dropped mid-loop; only the first entry with
        // the node is removed.
        val iterator = cosmetic.iterator()
        while (iterator.hasNext()) {
            iterator.next().also { cos ->
                if (cos.node == node) {
                    // Uses the stored entry's type, not the type argument, to pick the slot and
                    // carrier.
                    delEquipment(node, cos.type)
                    carrierManager?.let {
                        it.cosmeticCarrier.remove(cos.type)?.removeVisible()
                    }
                    iterator.remove()
                    return true
                }
            }
        }
        return false
    }

    /** 移除装备套装 */
    internal fun delEquipment(node: String, type: CosmeticType) {
        when (type) {
            CosmeticType.DEFAULT -> TODO()
            CosmeticType.HEAD -> {
                // The slot is cleared only when it holds this node, so deleting an unworn cosmetic
                // leaves the worn one in place.
                if (head.cosmetic?.node == node) {
                    head.cosmetic = null
                    head.itemStack = null
                }
            }

            CosmeticType.PACK -> {
                if (pack.cosmetic?.node == node) {
                    pack.cosmetic = null
                    pack.itemStack = null
                }
            }

            CosmeticType.BALLOON -> {
                if (balloon.cosmetic?.node == node) {
                    balloon.cosmetic = null
                    balloon.itemStack = null
                }
            }

            CosmeticType.SOLE -> {
                if (sole.cosmetic?.node == node) {
                    sole.cosmetic = null
                    sole.itemStack = null
                }
            }

            CosmeticType.SING -> {
                if (sing.cosmetic?.node == node) {
                    sing.cosmetic = null
                    sing.itemStack = null
                }
            }
        }
    }

    /** 添加装备套装 */
    internal fun addEquipment(cos: Cosmetic, type: CosmeticType, itemStack: ItemStack) {
        when (type) {
            CosmeticType.DEFAULT -> TODO()
            CosmeticType.HEAD -> {
                head.cosmetic = cos
                head.itemStack = itemStack
            }

            CosmeticType.PACK -> {
                pack.cosmetic = cos
                pack.itemStack = itemStack
            }

            CosmeticType.BALLOON -> {
                balloon.cosmetic = cos
                balloon.itemStack = itemStack
            }

            CosmeticType.SOLE -> {
                sole.cosmetic = cos
                sole.itemStack = itemStack
            }

            CosmeticType.SING -> {
                sing.cosmetic = cos
                sing.itemStack = itemStack
            }
        }
    }

    /**
     * The only way to set player, whose setter is private.
     */
    fun setPlayer(player: Player) {
        this.player = player
    }

    fun toByteArray(): ByteArray {
        // Kotlin's String.toByteArray encodes the JSON as UTF-8.
        return toJson().toByteArray()
    }

    private fun toJson(): String {
        // A fresh Gson is built from the shared builder on each call; its Exclude strategy leaves
        // the @Expose fields out.
        return CosmeticManager.gsonBuilder.create().toJson(this).apply { GeekCosmetics.debug(this) }
    }
}
