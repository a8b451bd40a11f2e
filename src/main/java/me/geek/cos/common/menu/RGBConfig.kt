/*
 * Wraps a list of RGB entries, which is empty by default.
 */
package me.geek.cos.common.menu

data class RGBConfig(
        val data : List<RGB> = listOf()
)
