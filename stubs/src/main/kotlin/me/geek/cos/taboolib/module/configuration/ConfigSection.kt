// Stand-in for TabooLib (module.configuration.ConfigSection): a ConfigurationSection over a night-config Config.
package me.geek.cos.taboolib.module.configuration

import com.electronwill.nightconfig.core.Config
import com.electronwill.nightconfig.core.io.ParsingException
import com.electronwill.nightconfig.core.io.ParsingMode
import com.electronwill.nightconfig.yaml.YamlFormat
import me.geek.cos.taboolib.library.configuration.ConfigurationSection
import java.io.StringReader

open class ConfigSection(val root: Config, override val name: String = "") : ConfigurationSection {

    override fun getKeys(deep: Boolean): Set<String> {
        val keys = LinkedHashSet<String>()
        fun walk(c: Config, prefix: String) {
            c.valueMap().forEach { (k, v) ->
                keys += prefix + k
                if (deep && v is Config) walk(v, "$prefix$k.")
            }
        }
        walk(root, "")
        return keys
    }

    override fun get(path: String): Any? = when (val v = raw(path)) {
        is Config -> ConfigSection(v, path.substringAfterLast('.'))
        else -> v
    }

    private fun raw(path: String): Any? = if (path.isEmpty()) root else try {
        root.get<Any?>(path)
    } catch (e: ClassCastException) {
        null
    }

    override fun getString(path: String): String? = getString(path, null)

    override fun getString(path: String, def: String?): String? = when (val v = raw(path)) {
        null, is Config -> def
        else -> v.toString()
    }

    override fun getInt(path: String, def: Int) = number(path)?.toInt() ?: def

    private fun number(path: String): Number? = when (val v = raw(path)) {
        is Number -> v
        is String -> v.trim().toDoubleOrNull()
        else -> null
    }

    override fun getBoolean(path: String, def: Boolean) = when (val v = raw(path)) {
        is Boolean -> v
        is String -> v.toBooleanStrictOrNull() ?: def
        else -> def
    }

    override fun getStringList(path: String): List<String> = when (val v = raw(path)) {
        is Collection<*> -> v.map { it.toString() }
        null, is Config -> emptyList()
        else -> listOf(v.toString())
    }

    override fun getConfigurationSection(path: String): ConfigurationSection? =
        (raw(path) as? Config)?.let { ConfigSection(it, path.substringAfterLast('.')) }

    override fun toString() = "ConfigSection($name: ${root.valueMap()})"

    companion object {
        /** Parses YAML into a Config that keeps the key order of the text. */
        fun parseYaml(text: String): Config {
            val config = YamlFormat.defaultInstance().createConfig { LinkedHashMap() }
            try {
                YamlFormat.defaultInstance().createParser().parse(StringReader(text), config, ParsingMode.REPLACE)
            } catch (e: ParsingException) {
                // an empty document (or only comments) is an empty configuration
                if (e.cause !is NullPointerException) throw e
            }
            return config
        }
    }
}
