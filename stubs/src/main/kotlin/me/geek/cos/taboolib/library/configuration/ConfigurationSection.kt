// Stand-in for TabooLib (library.configuration.ConfigurationSection): read/write access to a configuration section by dotted path.
package me.geek.cos.taboolib.library.configuration

interface ConfigurationSection {
    val name: String
    fun getKeys(deep: Boolean): Set<String>
    operator fun get(path: String): Any?
    fun getString(path: String): String?
    fun getString(path: String, def: String?): String?
    fun getInt(path: String, def: Int = 0): Int
    fun getBoolean(path: String, def: Boolean = false): Boolean
    fun getStringList(path: String): List<String>
    fun getConfigurationSection(path: String): ConfigurationSection?
}
