/*
 * Lists cosmetic body slots, each paired with a display label.
 */
package me.geek.cos.api

enum class CosmeticType(val dis: String) {

    DEFAULT("无部位"),
    HEAD("头饰"),
    PACK("背包"),
    BALLOON("气球"),
    SOLE("光环"),
    SING("标签")

}
