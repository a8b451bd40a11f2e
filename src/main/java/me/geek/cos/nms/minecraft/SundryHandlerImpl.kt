/*
 * Translates plugin-level packet descriptions into server-internal objects: entity metadata items,
 * entity type constants, chat components and their JSON, player texture profiles and flying
 * navigation calls. Each metadata builder compares the server's numeric version against thresholds
 * to choose a class family, so one instance serves several server versions. The adapt methods for
 * armor stands, zombies and names pack flags into bytes or components. They then delegate to the
 * private item builders and return arrays of items ready to attach to a packet. Results are typed
 * as Any, so callers must hand them to code that expects the running version's types.
 */
package me.geek.cos.nms.minecraft

import java.util.Optional

import me.geek.cos.nms.Packet
import me.geek.cos.nms.other.GameProfile
import me.geek.cos.nms.packet.PacketArmorStandMeta
import me.geek.cos.nms.packet.PacketEntityName
import me.geek.cos.nms.packet.PacketZombieMeta
import me.geek.cos.taboolib.library.reflex.Reflex.Companion.getProperty
import me.geek.cos.taboolib.module.ai.getPathfinderExecutor
import me.geek.cos.taboolib.module.nms.MinecraftVersion

import net.minecraft.core.Vector3f
import net.minecraft.network.chat.IChatBaseComponent
import net.minecraft.network.syncher.DataWatcher
import net.minecraft.network.syncher.DataWatcherObject
import net.minecraft.network.syncher.DataWatcherRegistry
import net.minecraft.server.v1_16_R3.EntityTypes
import net.minecraft.server.v1_16_R3.NavigationFlying

import org.bukkit.Location
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer
import org.bukkit.craftbukkit.v1_19_R2.util.CraftChatMessage
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.util.EulerAngle

class SundryHandlerImpl : SundryHandler {

    /**
     * Read once when the instance is built; the create helpers below read
     * MinecraftVersion.majorLegacy again on each call instead.
     */
    private val majorLegacy = MinecraftVersion.majorLegacy

    /**
     * Builds a rotation metadata item from the angle's x, y and z, narrowed from Double to Float.
     * Versions at or above 11900 use the unversioned classes, versions from 11300 up to that use
     * the v1_16_R3 ones, and anything lower uses the v1_12_R1 ones. For example, 11605 takes the
     * middle branch.
     */
    override fun getMetaEntityEulerAngle(index: Int, value: EulerAngle): Any {
        return when {
            majorLegacy >= 11900 -> DataWatcher.Item(DataWatcherObject(index, DataWatcherRegistry.ROTATIONS), Vector3f(value.x.toFloat(), value.y.toFloat(), value.z.toFloat()))
            majorLegacy >= 11300 -> net.minecraft.server.v1_16_R3.DataWatcher.Item(net.minecraft.server.v1_16_R3.DataWatcherObject(index, net.minecraft.server.v1_16_R3.DataWatcherRegistry.k), net.minecraft.server.v1_16_R3.Vector3f(value.x.toFloat(), value.y.toFloat(), value.z.toFloat()))
            else -> net.minecraft.server.v1_12_R1.DataWatcher.Item(net.minecraft.server.v1_12_R1.DataWatcherObject(index, net.minecraft.server.v1_12_R1.DataWatcherRegistry.i), net.minecraft.server.v1_12_R1.Vector3f(value.x.toFloat(), value.y.toFloat(), value.z.toFloat()))
        }
    }

    override fun adaptNMSEntityType(type: EntityType): Any {
        // Holds candidate static field names, tried in order; the enum name comes first, so it is
        // preferred over the fallback added below.
        val names = arrayListOf(type.name.uppercase())


        // Only four types get a fallback; any other type throws here before any lookup, so
        // supporting a new type means adding a branch.
        when (type) {
            EntityType.ARMOR_STAND -> {
                names.add(78.toString())
            }

            EntityType.ZOMBIE -> {
                names.add(54.toString())
            }

            EntityType.PUFFERFISH -> {
                names.add((-1).toString())
            }

            EntityType.TROPICAL_FISH -> {
                names.add((-1).toString())
            }

            else -> {
                error("不支持的类型")
            }
        }

        // Try each candidate static field name on EntityTypes until one resolves
        for (entityName in names) {
            // A failed lookup, or a null field caught by the !! below, is swallowed so the next
            // candidate is tried; a success returns from adaptNMSEntityType directly. For ZOMBIE
            // the names tried are "ZOMBIE" and then "54".
            kotlin.runCatching {
                return EntityTypes::class.java.getProperty<Any>(entityName, isStatic = true)!!
            }
        }
        // Reached only when every candidate failed; the message lists all of them.
        error("不支持的类型 $type $names")
    }


    override fun adaptArmorStandMeta(packetArmorStandMeta: PacketArmorStandMeta): Array<Any> {
        // Bits are added with +=, but each bit is set at most once, so this equals a bitwise OR.
        // The largest possible totals, 96 here and 31 for the armor stand byte, fit in a byte
        // without turning negative.
        var entityFlags = 0
        var armorStandFlags = 0

        if (packetArmorStandMeta.isInvisible) {
            entityFlags += 1 shl 5 // 32
        }
        if (packetArmorStandMeta.isGlowing) {
            entityFlags += 1 shl 6 // 64
        }

        if (packetArmorStandMeta.isSmall) {
            armorStandFlags += 1 shl 0 // 1
        }
        if (packetArmorStandMeta.hasArms) {
            armorStandFlags += 1 shl 2 // 4
        }
        if (packetArmorStandMeta.noBasePlate) {
            armorStandFlags += 1 shl 3 // 8
        }
        if (packetArmorStandMeta.isMarker) {
            armorStandFlags += 1 shl 4 // 16
        }

        if (packetArmorStandMeta.hasGravity) {
            armorStandFlags += 1 shl 1 // 2
        }


        // Example: invisible, small and marker give 32 at index 0 and 1 + 16 = 17 at
        // Packet.armorStandIndex.
        return arrayOf(
            createByteMeta(0, entityFlags.toByte()),
            createByteMeta(Packet.armorStandIndex, armorStandFlags.toByte())
        )
    }

    /**
     * Builds the same entity flag byte as for armor stands, with no type-specific entry; a glowing
     * zombie yields 64 at index 0.
     */
    override fun adaptZombieMeta(zombieMeta: PacketZombieMeta): Array<Any> {
        var entityFlags = 0

        if (zombieMeta.isInvisible) {
            entityFlags += 1 shl 5
        }
        if (zombieMeta.isGlowing) {
            entityFlags += 1 shl 6
        }

        return arrayOf(
            createByteMeta(0, entityFlags.toByte())
        )
    }

    /**
     * Index 2 carries the custom name as a component and index 3 its visibility flag. A null name
     * becomes an empty Optional on 11300 and above, and an empty string below that.
     */
    override fun adaptEntityName(packetEntityName: PacketEntityName): Array<Any> {
        return arrayOf(
            getMetaEntityChatBaseComponent(2, packetEntityName.name),
            createBooleanMeta(3, packetEntityName.isCustomNameVisible)
        )
    }

    /**
     * The argument must be the component type of the running server, or the cast throws
     * ClassCastException.
     */
    override fun craftChatSerializerToJson(compound: Any): String {
        if (MinecraftVersion.isUniversal) {
            return IChatBaseComponent.ChatSerializer.toJson(compound as IChatBaseComponent)
        }
        return net.minecraft.server.v1_16_R3.IChatBaseComponent.ChatSerializer.a(compound as net.minecraft.server.v1_16_R3.IChatBaseComponent)
    }

    override fun craftChatMessageFromString(message: String): Any {
        // Only the first component of the array produced by fromString is kept.
        return CraftChatMessage.fromString(message)[0]
    }

    override fun adaptPlayerProfile(player: Player): GameProfile {
        val profile = GameProfile()
        val craftPlayer = player as CraftPlayer
        profile.name = craftPlayer.name
        // If several textures properties exist, each overwrites the previous one, so the last one
        // wins; with none, the texture fields are not assigned. texture holds the value followed
        // by the signature.
        craftPlayer.profile.properties["textures"]?.forEach {
            profile.textureName = it.name
            profile.texture = arrayOf(it.value, it.signature)
        }
        return profile
    }

    /**
     * Throws ClassCastException if the entity's navigation is not a NavigationFlying; the target's
     * coordinates and the speed are passed through unchanged.
     */
    override fun addNavigationFlying(living: LivingEntity, target: Location, speed: Double) {
        (getPathfinderExecutor().getNavigation(living) as NavigationFlying).a(target.x, target.y, target.z, speed)
    }

    /**
     * The two newer branches wrap the parsed component in Optional; the oldest branch stores the
     * raw text as a plain string instead.
     */
    private fun getMetaEntityChatBaseComponent(index: Int, rawMessage: String?): Any {
        return when {
            majorLegacy >= 11900 -> DataWatcher.Item(
                DataWatcherObject(index, DataWatcherRegistry.OPTIONAL_COMPONENT),
                Optional.ofNullable(rawMessage?.let { craftChatMessageFromString(it) as IChatBaseComponent })
            )
            majorLegacy >= 11300 -> net.minecraft.server.v1_16_R3.DataWatcher.Item(
                net.minecraft.server.v1_16_R3.DataWatcherObject(index, net.minecraft.server.v1_16_R3.DataWatcherRegistry.f),
                Optional.ofNullable(rawMessage?.let { craftChatMessageFromString(it) as net.minecraft.server.v1_16_R3.IChatBaseComponent })
            )
            else -> net.minecraft.server.v1_12_R1.DataWatcher.Item(
                net.minecraft.server.v1_12_R1.DataWatcherObject(index, net.minecraft.server.v1_12_R1.DataWatcherRegistry.d),
                rawMessage ?: ""
            )
        }
    }

    /**
     * Has only two branches: every version below 11900 uses the v1_16_R3 classes.
     */
    private fun createStringMeta(index: Int, value: String): Any {
        return when {
            MinecraftVersion.majorLegacy >= 11900 -> DataWatcher.Item(DataWatcherObject(index, DataWatcherRegistry.STRING), value)
            else -> net.minecraft.server.v1_16_R3.DataWatcher.Item(net.minecraft.server.v1_16_R3.DataWatcherObject(index, net.minecraft.server.v1_16_R3.DataWatcherRegistry.d), value)
        }
    }

    /**
     * As in createStringMeta, every version below 11900 falls through to the v1_16_R3 classes.
     */
    private fun createByteMeta(index: Int, value: Byte): Any {
        return when {
            MinecraftVersion.majorLegacy >= 11900 -> DataWatcher.Item(DataWatcherObject(index, DataWatcherRegistry.BYTE), value)
            else -> net.minecraft.server.v1_16_R3.DataWatcher.Item(net.minecraft.server.v1_16_R3.DataWatcherObject(index, net.minecraft.server.v1_16_R3.DataWatcherRegistry.a), value)
        }
    }

    /**
     * Has three branches, using the v1_13_R2 and v1_11_R1 class families for servers below 11900.
     */
    override fun createBooleanMeta(index: Int, value: Boolean): Any {
        return when {
            MinecraftVersion.majorLegacy >= 11900 -> DataWatcher.Item(DataWatcherObject(index, DataWatcherRegistry.BOOLEAN), value)
            MinecraftVersion.majorLegacy >= 11300 -> net.minecraft.server.v1_13_R2.DataWatcher.Item(net.minecraft.server.v1_13_R2.DataWatcherObject(index, net.minecraft.server.v1_13_R2.DataWatcherRegistry.i), value)
            else -> net.minecraft.server.v1_11_R1.DataWatcher.Item(net.minecraft.server.v1_11_R1.DataWatcherObject(index, net.minecraft.server.v1_11_R1.DataWatcherRegistry.h), value)
        }
    }
}
