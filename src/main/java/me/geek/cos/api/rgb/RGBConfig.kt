/*
 * Holds an immutable list of RGB entries, empty by default.
 */
package me.geek.cos.api.rgb

import me.geek.cos.common.menu.RGB

data class RGBConfig(val data : List<RGB> = listOf())
