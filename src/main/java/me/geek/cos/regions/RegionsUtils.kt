/*
 * Converts between Bukkit locations, region points and comma-joined text, builds a region through
 * a configuration block, and writes a region's identity, bounds, optional NPC position and actions
 * to a YAML file. A location with no world is recorded with the world name null.
 */
package me.geek.cos.regions

import java.io.File

import me.geek.cos.utils.saveToFile
import me.geek.cos.utils.yaml

import org.bukkit.Bukkit
import org.bukkit.Location

/**
 *  转换成RegionsPoints类型
 */
fun Location.adaptPoints(): RegionsPoints {
    // The constructor sets no facing, so yaw and pitch are copied from their float fields
    // afterwards.
    val regionsPoints = RegionsPoints(world?.name ?: "null", x, y, z)
    regionsPoints.yaw = yaw.toDouble()
    regionsPoints.pitch = pitch.toDouble()
    return regionsPoints
}

/**
 *  转换成Location类型
 */
fun RegionsPoints.adaptLocation() = Location(Bukkit.getWorld(world), x, y, z, yaw.toFloat(), pitch.toFloat())

/**
 *  转换为字符串类型
 */
fun Location.adaptString() = StringBuilder().apply {
    // Produces world,x,y,z,yaw,pitch with no spaces.
    append(world?.name ?: "null")
    append(',')
    append(x)
    append(',')
    append(y)
    append(',')
    append(z)
    append(',')
    append(yaw)
    append(',')
    append(pitch)
}.toString()

/**
 *  构建Regions对象
 */
fun regionsBuilder(world: String, name: String, builder: Regions.() -> Unit = {}): Regions {
    val reg = Regions(world, name)
    // The block runs on the new region before it is returned, so its settings reach the caller.
    builder(reg)
    return reg
}

/**
 *  将Regions保存到YAML文件
 */
fun Regions.toYaml(file: File) = yaml {
    "regions" to {
        "uuid" to uuid.toString()
        "world" to world
        "displayName" to displayName
        "info" to info
        "minPoints" to {
            "world" to minPoints!!.world
            "x" to minPoints!!.x
            "y" to minPoints!!.y
            "z" to minPoints!!.z
        }
        "maxPoints" to {
            "world" to maxPoints!!.world
            "x" to maxPoints!!.x
            "y" to maxPoints!!.y
            "z" to maxPoints!!.z
        }
        // The NPC section is written only when that point is set, while min and max points use !!
        // and must be set before saving.
        regionsNPCPoints?.apply {
            "regionsNPCPoints" to {
                "world" to world
                "x" to x
                "y" to y
                "z" to z
                "yaw" to yaw
                "pitch" to pitch
            }
        }
        "regionsAction" to {
            "condition" to regionsAction.condition
            "normal" to regionsAction.normal
            "leave" to regionsAction.leave
            "deny" to regionsAction.deny
        }
    }
}.saveToFile(file)
