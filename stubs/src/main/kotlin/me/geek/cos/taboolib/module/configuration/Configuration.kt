// Stand-in for TabooLib (module.configuration): Configuration, ConfigFile (with onReload), SecuredFile, @Config and getObject.
package me.geek.cos.taboolib.module.configuration

import me.geek.cos.taboolib.common.platform.function.warning
import me.geek.cos.taboolib.library.configuration.ConfigurationSection
import me.geek.cos.taboolib.library.configuration.ObjectConverter
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** Injects a [ConfigFile] for the file (released from the plugin's resources when absent) into the annotated property. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Config(val value: String, val autoReload: Boolean)

interface Configuration : ConfigurationSection {
    val file: File?
    fun onReload(callback: () -> Unit)

    companion object {
        inline fun <reified T> ConfigurationSection.getObject(key: String, ignoreConstructor: Boolean): T =
            getObject(this, key, ignoreConstructor, T::class.java)

        /** Maps the section at [key] onto a new [type]; ignoreConstructor allocates it without running a constructor. */
        fun <T> getObject(section: ConfigurationSection, key: String, ignoreConstructor: Boolean, type: Class<T>): T {
            val sub = section.getConfigurationSection(key) as? ConfigSection ?: error("$key is not a section")
            val obj: T = if (ignoreConstructor) allocate(type)
            else type.getDeclaredConstructor().let { it.isAccessible = true; it.newInstance() }
            ObjectConverter().toObject(sub.root, obj as Any)
            return obj
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> allocate(type: Class<T>): T {
            val unsafeClass = Class.forName("sun.misc.Unsafe")
            val unsafe = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
            return unsafeClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, type) as T
        }
    }
}

open class ConfigFile(override val file: File?) :
    ConfigSection(parseYaml(file?.takeIf { it.exists() }?.readText(Charsets.UTF_8) ?: "")), Configuration {

    private val callbacks = CopyOnWriteArrayList<() -> Unit>()
    @Volatile internal var stamp = stampOf()

    internal fun stampOf() = file?.let { it.lastModified() to it.length() }

    override fun onReload(callback: () -> Unit) {
        callbacks += callback
    }

    /** Reads the file again into the same root and runs the onReload callbacks. */
    fun reload() {
        val f = file ?: return
        stamp = stampOf()
        val fresh = try {
            parseYaml(f.readText(Charsets.UTF_8))
        } catch (e: Exception) {
            warning("Cannot reload ${f.name}: $e")
            return
        }
        root.clear()
        root.valueMap().putAll(fresh.valueMap())
        callbacks.forEach {
            try {
                it()
            } catch (e: Throwable) {
                warning("Error while reloading ${f.name}: $e")
                e.printStackTrace()
            }
        }
    }
}

class SecuredFile(file: File?) : ConfigFile(file) {
    companion object {
        fun loadConfiguration(file: File) = SecuredFile(file)
    }
}
