// Stand-in for TabooLib (library.configuration.ConfigurationSection): read/write access to a configuration section by dotted path.
package me.geek.cos.taboolib.library.configuration

interface ConfigurationSection {
    val name: String
    fun getKeys(deep: Boolean): Set<String>
    operator fun contains(path: String): Boolean
    operator fun get(path: String): Any?
    operator fun set(path: String, value: Any?)
    fun getString(path: String): String?
    fun getString(path: String, def: String?): String?
    fun getInt(path: String, def: Int = 0): Int
    fun getLong(path: String, def: Long = 0): Long
    fun getDouble(path: String, def: Double = 0.0): Double
    fun getBoolean(path: String, def: Boolean = false): Boolean
    fun getStringList(path: String): List<String>
    fun getList(path: String): List<*>?
    fun getConfigurationSection(path: String): ConfigurationSection?
    fun isConfigurationSection(path: String): Boolean = getConfigurationSection(path) != null
}
