/*
 * Holds a position in a named world with changeable facing angles, and measures straight-line
 * distance between two points while ignoring world and facing.
 */
package me.geek.cos.regions

import kotlin.math.pow
import kotlin.math.sqrt

data class RegionsPoints(
    val world: String = "",
    val x: Double = 0.0,
    val y: Double = 0.0,
    val z: Double = 0.0,
    var yaw: Double = 0.0,
    var pitch: Double = 0.0
) {

    /**
     * 计算点的距离
     */
    private fun distance(x: Double, y: Double, z: Double): Double {
        // Euclidean distance: for example, (0,0,0) to (3,4,0) gives 5.0.
        return sqrt((x - this.x).pow(2) + (y - this.y).pow(2) + (z - this.z).pow(2))
    }

    fun distance(regionsPoints: RegionsPoints): Double {
        return distance(regionsPoints.x, regionsPoints.y, regionsPoints.z)
    }
}
