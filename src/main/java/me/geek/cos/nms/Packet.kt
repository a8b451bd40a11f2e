package me.geek.cos.nms

import java.util.concurrent.atomic.AtomicInteger

import me.geek.cos.nms.minecraft.EntityOperatorHandler
import me.geek.cos.nms.minecraft.EntityOperatorHandlerImpl
import me.geek.cos.nms.minecraft.EntitySpawnHandler
import me.geek.cos.nms.minecraft.EntitySpawnHandlerImpl
import me.geek.cos.nms.minecraft.PlayerHandler
import me.geek.cos.nms.minecraft.PlayerHandlerImpl
import me.geek.cos.nms.minecraft.SundryHandler
import me.geek.cos.nms.minecraft.SundryHandlerImpl
import me.geek.cos.nms.n120.NMS120
import me.geek.cos.nms.n120.NMS120Impl
import me.geek.cos.taboolib.module.nms.MinecraftVersion

/**
 * Entry point of the packet layer: ids for packet-only entities and the handlers.
 */
object Packet {

    // Packet-only entities count up from the middle of the int range, far above the server's own ids.
    private val index = AtomicInteger(Int.MAX_VALUE / 2)

    /**
     * incrementAndGet is atomic, so every caller gets a distinct id on any thread. The first id
     * handed out is Int.MAX_VALUE / 2 + 1.
     */
    fun nextIndex(): Int = index.incrementAndGet()

    /** Metadata index of the armour stand's flag byte. */
    val armorStandIndex: Int by lazy {
        when {
            // The thresholds are checked from the highest down, so the first match wins. Putting a
            // lower one first would shadow the ones above it.
            MinecraftVersion.majorLegacy >= 11700 -> 15
            MinecraftVersion.majorLegacy >= 11500 -> 14
            MinecraftVersion.majorLegacy >= 11400 -> 13
            else -> 11
        }
    }

    /**
     * Each handler is built on first use and then reused for the life of the object.
     */
    val entityOperatorHandler: EntityOperatorHandler by lazy { EntityOperatorHandlerImpl() }
    val entitySpawnHandler: EntitySpawnHandler by lazy { EntitySpawnHandlerImpl() }
    val playerHandler: PlayerHandler by lazy { PlayerHandlerImpl() }
    val sundryHandler: SundryHandler by lazy { SundryHandlerImpl() }

    internal val nms120: NMS120 by lazy { NMS120Impl() }
}
