/*
 * Holds one player's owned cosmetics and the six worn slots, and mirrors what is worn into the
 * component list of a CosmeticCarrier that renders it. initCarrier has to run before equipping or
 * unequipping does anything, because both act only while carrier is non-null; with no carrier the
 * slots stay unchanged. Equipping removes and destroys any component with the same node or the
 * same type before adding the new one, so each type renders once. delCosmetic and delCarrier reset
 * the slots even with no carrier. toByteArray turns the whole object into Gson JSON, filtered by
 * the Exclude strategy.
 */
package me.geek.cos.api.data

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose

import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

import me.geek.cos.GeekCosmetics.debug
import me.geek.cos.SetTings
import me.geek.cos.api.Cosmetic
import me.geek.cos.api.CosmeticCarrier
import me.geek.cos.api.CosmeticManager
import me.geek.cos.api.CosmeticType
import me.geek.cos.api.bureau.BureauNPC
import me.geek.cos.common.carrier.CarrierComponent
import me.geek.cos.common.carrier.CarrierHandler
import me.geek.cos.common.carrier.CarrierManager
import me.geek.cos.regions.Regions
import me.geek.cos.service.sql.Exclude
import me.geek.cos.taboolib.platform.util.sendLang
import me.geek.cos.utils.ExpIryBuilder
import me.geek.cos.utils.removeIfByCopyOnWriteList

import org.bukkit.entity.Player

class PlayerData(
    val uuid : UUID,
    var name : String) {
    /**
     * Owned cosmetics; iteration works on a snapshot, so a loop here is not disturbed by
     * concurrent adds or removes.
     */
    val cosmetic = CopyOnWriteArraySet<Cosmetic>()
    /**
     * Stops the carrier's refresh before dropping it; initCarrier can then build a fresh one.
     */
    fun unInitCarrier() {
        carrier?.let { CarrierManager.stopRefresh(it) }
        carrier = null
    }
    /**
     * Does nothing if a carrier already exists. With parse = false the new carrier starts with no
     * components.
     */
    fun initCarrier(owner: Player, parse: Boolean = true) {
        if (carrier == null) {
            // Fills empty slots first, so the node comparisons below and in the other methods do
            // not hit a null slot.
            fillMissingSlots()
            // Keeps the first owner given; parseCarrierSource below is passed this field, not
            // owner.
            if (this.player == null) {
                this.player = owner
            }
            carrier = CosmeticCarrier(owner)
            if (npc != null) npc = null
            if (!parse) return
            this.carrier?.let {
                debug("开始解析玩家装备中的时装")
                // flyPet is not in this list, so a stored pet is not rebuilt here.
                listOf(balloon, pack, head, sloe, sing).forEach { c ->
                    CosmeticManager.getCosmeticConfig(c.node)?.apply {
                        it.cosmeticCarrier.add(
                            parseCarrierSource(player, c)
                        )
                    }
                }
            }
        }
    }
    @Expose
    var player: Player? = null
        private set
    @Expose
    var faceRegions: Regions? = null
    @Expose
    var npc : BureauNPC? = null
    @Expose
    var carrier : CarrierHandler? = null
        private set
    /**
     * Starts as true for every new instance.
     */
    @Expose
    var lock = true
    var balloon = Cosmetic()
        private set
    var pack = Cosmetic()
        private set
    var head = Cosmetic()
        private set
    var sloe = Cosmetic()
        private set
    var flyPet = Cosmetic()
        private set
    var sing = Cosmetic()
    /**
     * Only the first component whose node matches is destroyed, and it stays in cosmeticCarrier.
     * Then the first slot holding this node is reset to a blank Cosmetic.
     */
    fun unEquipCosmetic(node: String) {
        val cos = cosmetic.find { it.node == node }
        if (cos == null) {
            debug("玩家没有 $node 的时装 by unEquipCosmetic()")
            return
        }
        carrier?.apply {
            cosmeticCarrier.find { it.sourceComponent.node == node }?.destroyAll()
            if (node == pack.node) {
                pack = Cosmetic()
                return
            }
            if (node == balloon.node) {
                balloon = Cosmetic()
                return
            }
            if (node == head.node) {
                head = Cosmetic()
                return
            }
            if (node == sloe.node) {
                sloe = Cosmetic()
                return
            }
            if (node == flyPet.node) {
                flyPet = Cosmetic()
                return
            }
            if (node == sing.node) {
                sing = Cosmetic()
                return
            }
            debug("玩家未装备 $node")
        }
    }
    /**
     * Takes a component that has already been built, unlike the String overload, which builds it
     * from config. The cosmetic's colour is copied from that component.
     */
    fun equipCosmetic(carrierComponent: CarrierComponent) {
        val cos = cosmetic.find { it.node == carrierComponent.sourceComponent.node }
        if (cos == null) {
            debug("玩家没有 ${carrierComponent.sourceComponent.node} 的时装 by equipCosmetic(carrierComponent)")
            player?.let { it.sendLang("玩家穿戴时装-失败未拥有", carrierComponent.sourceComponent.node) }
            return
        }
        // Example: a player is wearing balloon A and equips balloon B. A's component matches by
        // type, so it is removed and destroyed, then B is added and balloon becomes B.
        carrier?.let {
            it.cosmeticCarrier.removeIfByCopyOnWriteList { out ->
                out.sourceComponent.node == cos.node || out.sourceComponent.type == carrierComponent.sourceComponent.type
            }.forEach { c -> c.destroyAll() } // 移除旧时装和之前同种类型的时装渲染
            it.cosmeticCarrier.add(carrierComponent) // 至集合中
            cos.color = carrierComponent.sourceComponent.color // 解析颜色代码

            when(carrierComponent.sourceComponent.type) {
                CosmeticType.DEFAULT -> TODO()
                // 设置穿戴
                CosmeticType.PACK -> {
                    debug("穿戴背包 $cos")
                    pack = cos
                }
                CosmeticType.BALLOON -> {
                    debug("穿戴气球 $cos")
                    balloon = cos
                }
                CosmeticType.HEAD -> {
                    debug("穿戴头饰 $cos")
                    head = cos
                }
                CosmeticType.SOLE -> {
                    debug("穿戴脚底 $cos")
                    sloe = cos
                }
                CosmeticType.FLY_PET -> TODO()
                CosmeticType.SING -> {
                    debug("穿戴标签")
                    sing = cos
                }
                else -> {}
            }
        }
    }
    /**
     * Also fails quietly when the node has no config from CosmeticManager.getCosmeticConfig.
     */
    fun equipCosmetic(node: String) {
        val cos = cosmetic.find { it.node == node }
        if (cos == null) {
            debug("玩家没有 $node 的时装 by equipCosmetic()")
            player?.let { it.sendLang("玩家穿戴时装-失败未拥有", node) }
            return
        }
        carrier?.let {
            CosmeticManager.getCosmeticConfig(cos.node)?.apply {
                it.cosmeticCarrier.removeIfByCopyOnWriteList { out ->
                    out.sourceComponent.node == cos.node || out.sourceComponent.type == this.type
                }.forEach { cc -> cc.destroyAll() } // 移除旧时装和之前同种类型的时装渲染
                // The type comes from the config, not from the stored Cosmetic, and it picks both
                // the component to replace and the slot to set.
                it.cosmeticCarrier.add(this.parseCarrierSource(player, cos)) // 至集合中
                when(this.type) {
                    CosmeticType.DEFAULT -> TODO()
                    // 设置穿戴
                    CosmeticType.PACK -> {
                        debug("穿戴背包 $cos")
                        pack = cos
                    }
                    CosmeticType.BALLOON -> {
                        debug("穿戴气球 $cos")
                        balloon = cos
                    }
                    CosmeticType.HEAD -> {
                        debug("穿戴头饰 $cos")
                        head = cos
                    }
                    CosmeticType.SOLE -> {
                        debug("穿戴脚底 $cos")
                        sloe = cos
                    }
                    CosmeticType.FLY_PET -> TODO()
                    CosmeticType.SING -> {
                        debug("穿戴标签")
                        sing = cos
                    }
                    else -> {}
                }
            }
        }
    }
    fun hasCosmetic(node: String): Boolean {
        return cosmetic.any { it.node == node }
    }
    /**
     * Returns "§a已穿戴" if the node is owned and in any slot, "§9未穿戴" if it is owned but not worn.
     * Otherwise it returns def, or "§c未拥有" when def is empty.
     */
    fun checkCosmetic(
        node: String,
        def : String = ""
    ) : String {
        cosmetic.find { it.node == node }?.let {
            return if (balloon.node == node || pack.node == node || head.node == node || sloe.node == node || flyPet.node == node || sing.node == node) {
                "§a已穿戴" // 已穿戴
            } else {
                "§9未穿戴" // 未穿戴
            }
        }
        return def.ifEmpty { "§c未拥有" }
    }
    fun addCosmetic(
        node : String,
        time: String = ""
    ) : Cosmetic? {
        // With no def given, this compares against the not-owned text, so only cosmetics not yet
        // owned are added.
        if (checkCosmetic(node) == "§c未拥有") {
            val cos = Cosmetic(node)
            // The time string is given to ExpIryBuilder as it is; with no time, no expiry is set.
            if (time.isNotEmpty()) cos.expiry = ExpIryBuilder(time)
            // The new cosmetic is worn at once, but only if the set accepted it and a carrier
            // exists.
            if (cosmetic.add(cos)) {
                equipCosmetic(node)
            }
            // Returns the new Cosmetic even when the set did not accept it; null means it was
            // already owned.
            return cos
        }
        return null
    }
    /**
     * Returns false when nothing had this node; then the slots and the carrier are left alone.
     */
    fun delCosmetic(node : String) : Boolean {
        val removed = cosmetic.removeIf { it.node == node }
        if (removed) {
            delEquipment(node)
            carrier?.apply {
                cosmeticCarrier.removeIfByCopyOnWriteList { it.sourceComponent.node == node }
                    .forEach { it.destroyAll() }
            }
        }
        return removed
    }
    /**
     * Same cleanup as delCosmetic, but ownership is kept, so the cosmetic can be worn again later.
     */
    fun delCarrier(node : String) {
        delEquipment(node)
        carrier?.apply {
            cosmeticCarrier.removeIfByCopyOnWriteList { it.sourceComponent.node == node }
                .forEach { it.destroyAll() }
        }
    }
    /**
     * Resets at most one slot, checked in the order head, pack, balloon, sloe, flyPet, sing.
     */
    private fun delEquipment(node : String) {
        if (node == head.node) head = Cosmetic()
        else if (node == pack.node) pack = Cosmetic()
        else if (node == balloon.node) balloon = Cosmetic()
        else if (node == sloe.node) sloe = Cosmetic()
        else if (node == flyPet.node) flyPet = Cosmetic()
        else if (node == sing.node) sing = Cosmetic()
    }
    /**
     * Uses the platform default charset for the JSON text.
     */
    fun toByteArray() : ByteArray {
        return toJson().toByteArray()
    }
    /**
     * Builds a new Gson for each call. Fields skipped by the Exclude strategy are not written.
     */
    private fun toJson() : String {
        return GsonBuilder()
            .setExclusionStrategies(Exclude())
            .create()
            .toJson(this).also { parse(it) }
    }
    /**
     * Logs the JSON only when SetTings.deBug is on.
     */
    private fun parse(text: String) {
        if (SetTings.deBug) debug(text)
    }
    // 补全可能为空的穿戴槽位
    private fun fillMissingSlots() {
        // The declared types are non-null, but a null can still turn up here when Gson builds an
        // instance without running the field initializers.
        if (sing == null) {
            sing = Cosmetic()
        }
        if (flyPet == null) {
            flyPet = Cosmetic()
        }
    }
}
