// Stand-in for TabooLib (platform.BukkitPlugin): the plugin.yml main class; it drives the framework's lifecycle.
package me.geek.cos.taboolib.platform

import org.bukkit.plugin.java.JavaPlugin

open class BukkitPlugin : JavaPlugin() {

    init {
        instance = this
    }

    override fun onLoad() = PluginRuntime.load(this)

    override fun onEnable() = PluginRuntime.enable()

    override fun onDisable() = PluginRuntime.disable()

    companion object {
        private var instance: BukkitPlugin? = null

        @JvmStatic
        fun getInstance(): BukkitPlugin = instance ?: error("BukkitPlugin is not loaded")
    }
}
