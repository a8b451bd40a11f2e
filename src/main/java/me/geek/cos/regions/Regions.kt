/*
 * Models a named cuboid region in one world, bounded by two corner points inherited from
 * RegionsComponent, and answers geometric questions about it: its centre, its size, a random point
 * inside, and whether a location lies within it. Each query first checks that both corners are set
 * and, where it builds a Location, that the world is loaded. Otherwise it returns null, 0.0 or
 * false. Corners may be stored in either order, so each method works out min and max per axis
 * itself. The object can also be written out as JSON with Gson.
 */
package me.geek.cos.regions

import com.google.gson.GsonBuilder
import me.geek.cos.service.Exclude
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.util.Vector
import java.util.Random
import java.util.UUID
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * 区域对象
 */
class Regions(world: String, displayName: String = "区域未命名") : RegionsComponent() {

    /**
     * 区域信息
     */
    var info: MutableList<String> = ArrayList()

    /**
     * 区域名
     */
    var displayName: String

    /**
     * KEY
     */
    var uuid: UUID = UUID.randomUUID()

    /**
     * 世界名
     */
    val world: String

    /**
     * NPC 生成点
     */
    var regionsNPCPoints: RegionsPoints? = null

    /**
     * The constructor parameters are plain parameters, not properties, so they are copied into the
     * fields here.
     */
    init {
        this.world = world
        this.displayName = displayName
    }

    /**
     * 看向区域中心
     */
    fun lookRegions(player: Player) {
        val selfLocation = player.location
        // The centre is taken at the player's own height, so dy is 0 and the player is turned
        // horizontally; this throws if the world is not loaded or a corner is unset.
        val center = (this.getCenterPoints(selfLocation.y + 0))!!

        val dx = center.x - selfLocation.x
        val dy = center.y - selfLocation.y
        val dz = center.z - selfLocation.z
        // 计算水平角度
        var yaw = atan2(dz, dx)
        yaw = Math.toDegrees(yaw)
        yaw = if (yaw < 0) yaw + 360.0 else yaw

        // 计算垂直角度
        val horizontalDistance = sqrt(dx * dx + dz * dz)
        val pitch = -Math.toDegrees(atan2(dy, horizontalDistance))
        // 设置玩家的角度
        player.teleport(selfLocation.setDirection(Vector(dx, dy, dz)))
        player.location.yaw = (yaw.toFloat())
        player.location.pitch = (pitch.toFloat())
    }

    /**
     * 获取区域尺寸
     */
    fun getRegionsSize(): Double {
        // Returns the longest horizontal side and ignores height; e.g. corners (0,_,0) and
        // (10,_,4) give 10.
        val min = minPoints ?: return 0.0
        val max = maxPoints ?: return 0.0
        return Math.abs(max.x - min.x)
            .coerceAtLeast(Math.abs(max.z - min.z))
    }

    /**
     * 获取中心点坐标
     */
    fun getCenterPoints(defaultY: Double = -999.0): Location? {
        if (Bukkit.getWorld(this.world) == null) {
            return null
        }
        val min = this.minPoints ?: return null
        val max = this.maxPoints ?: return null
        // E.g. corners (0,60,0) and (10,70,20) give a centre of (5,65,10).
        val x = (min.x + max.x) / 2
        // -999.0 is the sentinel for "no height given"; without it y is the midpoint of the two
        // corners.
        val y = if (defaultY == -999.0) {
            (min.y + max.y) / 2
        } else defaultY
        val z = (min.z + max.z) / 2
        return Location(Bukkit.getWorld(this.world), x, y, z)
    }

    /**
     * 获取随机坐标
     */
    fun getRandomLocation(): Location? {
        val bukkitWorld = Bukkit.getWorld(this.world) ?: return null
        val min = minPoints ?: return null
        val max = maxPoints ?: return null
        val random = Random()
        // Corners may be stored in either order, so the span is taken with abs and the offset is
        // added to the lower corner.
        val x =
            random.nextInt(abs(max.x.toInt() - min.x.toInt()) + 1) + minOf(min.x, max.x)
        // nextInt(span + 1) yields 0..span, so with x corners 0 and 10, x falls in 0..10
        // inclusive; y uses span + 2 and can reach one block above the upper corner.
        val y =
            random.nextInt(abs(max.y.toInt() - min.y.toInt()) + 2) + minOf(min.y, max.y)
        val z =
            random.nextInt(abs(max.z.toInt() - min.z.toInt()) + 1) + minOf(min.z, max.z)
        return Location(bukkitWorld, x, y, z)
    }

    /**
     * 是否与区域在1个区域
     */
    fun isAreaByLoc(location: Location): Boolean {
        if (location.world == null) {
            return false
        }
        val x = location.x
        val y = location.y
        val z = location.z
        return isAreaByPoints(RegionsPoints(location.world!!.name, x, y, z))
    }

    /**
     * 是否与区域在1个区域
     */
    fun isAreaByPoints(points: RegionsPoints): Boolean {
        if (minPoints == null || maxPoints == null) {
            return false
        }
        // World names match case-insensitively, and each axis is tested inclusively through ins.
        if (points.world.equals(world, ignoreCase = true)) {
            return this.ins(points.x, this.maxPoints!!.x, this.minPoints!!.x) && this.ins(
                points.y,
                this.maxPoints!!.y,
                this.minPoints!!.y
            ) && this.ins(points.z, this.maxPoints!!.z, this.minPoints!!.z)
        }
        return false
    }

    /**
     * Orders the bounds first, so value 5 with max 0 and min 10 counts as inside; both ends count
     * as inside.
     */
    private fun ins(value: Double, max: Double, min: Double): Boolean {
        val upper = max.coerceAtLeast(min)
        val lower = max.coerceAtMost(min)
        return if (lower <= value) value <= upper else false
    }

    fun toJsonText(): String {
        // Fields rejected by the Exclude strategy are left out; the inherited corner and action
        // fields are serialized too.
        return GsonBuilder().setExclusionStrategies(Exclude())
            .create()
            .toJson(this)
    }
}
