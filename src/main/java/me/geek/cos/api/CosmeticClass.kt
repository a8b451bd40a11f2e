/*
 * Groups a type with a mutable list of configs, empty by default.
 */
package me.geek.cos.api

data class CosmeticClass(val type : CosmeticType, val cosmetic: MutableList<CosmeticConfig> = arrayListOf())
