// Stand-in for TabooLib (common.util.Location): a platform-neutral location with referTo.
package me.geek.cos.taboolib.common.util

import kotlin.math.cos
import kotlin.math.sin

data class Location(val world: String?, val x: Double, val y: Double, val z: Double, val yaw: Float, val pitch: Float) {

    /** The point [distance] away in the horizontal direction [yaw] + [angle] (Minecraft yaw: 0 = +z, 90 = -x), raised by [height]. */
    fun referTo(yaw: Float, angle: Float, distance: Double, height: Double): Location {
        val rad = Math.toRadians((yaw + angle).toDouble())
        return copy(x = x - sin(rad) * distance, y = y + height, z = z + cos(rad) * distance)
    }
}
