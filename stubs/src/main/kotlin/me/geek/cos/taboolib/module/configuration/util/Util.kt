// Stand-in for TabooLib (module.configuration.util.getMap): a section's entries as a map, sub-sections as sections.
package me.geek.cos.taboolib.module.configuration.util

import me.geek.cos.taboolib.library.configuration.ConfigurationSection

@Suppress("UNCHECKED_CAST")
fun <K, V> ConfigurationSection.getMap(path: String): Map<K, V> {
    val section = getConfigurationSection(path) ?: return emptyMap()
    val map = LinkedHashMap<K, V>()
    section.getKeys(false).forEach { map[it as K] = section[it] as V }
    return map
}
