/*
 * Lists where a cosmetic's model comes from, each with a display label.
 */
package me.geek.cos.api

enum class CosmeticSourceType(val dis: String) {
    Self("自有源"),
    ModelEngine("ModelEngine源"),
    ItemsAdder("ItemsAdder源")
}
