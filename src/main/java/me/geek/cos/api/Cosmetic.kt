/*
 * Holds a cosmetic's node, type, optional expiry and mutable color.
 */
package me.geek.cos.api

import me.geek.cos.common.entity.ExpIryBuilder

data class Cosmetic(
    val node: String,
    val type: CosmeticType,
    var expiry: ExpIryBuilder? = null,
    var color: String = ""
)
