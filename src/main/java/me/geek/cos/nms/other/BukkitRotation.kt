/*
 * Names six rotatable body parts, each paired with its metadata name string.
 */
package me.geek.cos.nms.other

enum class BukkitRotation(val metaName: String) {

    HEAD("angleHead"),
    BODY("angleBody"),
    LEFT_ARM("angleLeftArm"),
    RIGHT_ARM("angleRightArm"),
    LEFT_LEG("angleLeftLeg"),
    RIGHT_LEG("angleRightLeg")
}
