// Stand-in for TabooLib's class scanning and lifecycle (LOAD, ENABLE, ACTIVE, DISABLE) on the plugin's own classes.
package me.geek.cos.taboolib.platform

import com.electronwill.nightconfig.core.Config
import me.geek.cos.taboolib.common.LifeCycle
import me.geek.cos.taboolib.common.platform.Awake
import me.geek.cos.taboolib.common.platform.Plugin
import me.geek.cos.taboolib.common.platform.command.CommandRegistry
import me.geek.cos.taboolib.common.platform.event.SubscribeEvent
import me.geek.cos.taboolib.common.platform.function.warning
import me.geek.cos.taboolib.module.configuration.ConfigLoader
import me.geek.cos.taboolib.module.kether.KetherRegistry
import me.geek.cos.taboolib.module.nms.PacketListener
import me.geek.cos.taboolib.module.ui.MenuListener
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.plugin.EventExecutor
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.jar.JarFile

internal object PluginRuntime {

    lateinit var plugin: BukkitPlugin
    var classes: List<Class<*>> = emptyList()
    private var main: Plugin? = null

    fun load(plugin: BukkitPlugin) {
        this.plugin = plugin
        Config.setInsertionOrderPreserved(true)
        classes = scan(plugin.file, plugin.classLoader)
        main = classes.firstOrNull { Plugin::class.java.isAssignableFrom(it) && it != Plugin::class.java }
            ?.let { instanceOf(it) as? Plugin }
        ConfigLoader.inject(classes)
        awake(LifeCycle.LOAD)
        PacketListener.register()
        guard("${main?.javaClass?.name}.onLoad") { main?.onLoad() }
    }

    fun enable() {
        awake(LifeCycle.ENABLE)
        guard("${main?.javaClass?.name}.onEnable") { main?.onEnable() }
        MenuListener.register(plugin)
        registerEvents()
        guard("commands") { CommandRegistry.register(plugin, classes) }
        guard("kether parsers") { KetherRegistry.register(classes) }
        Bukkit.getScheduler().runTask(plugin, Runnable {
            awake(LifeCycle.ACTIVE)
            guard("${main?.javaClass?.name}.onActive") { main?.onActive() }
        })
    }

    fun disable() {
        guard("${main?.javaClass?.name}.onDisable") { main?.onDisable() }
        awake(LifeCycle.DISABLE)
        ConfigLoader.stop()
        PacketListener.unregister()
        Bukkit.getScheduler().cancelTasks(plugin)
    }

    fun guard(what: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            val cause = if (e is InvocationTargetException) e.targetException else e
            warning("Error in $what: $cause")
            cause.printStackTrace()
        }
    }

    /** Names of the classes in the plugin jar (or classes directory), except the framework's own. */
    private fun scan(file: File, loader: ClassLoader): List<Class<*>> {
        val names = ArrayList<String>()
        if (file.isDirectory) {
            file.walkTopDown().filter { it.isFile && it.name.endsWith(".class") }
                .forEach { names += it.relativeTo(file).path.replace(File.separatorChar, '/') }
        } else {
            JarFile(file).use { jar -> jar.entries().asSequence().filter { it.name.endsWith(".class") }.forEach { names += it.name } }
        }
        return names.filter { !it.startsWith("me/geek/cos/taboolib/") && !it.startsWith("META-INF/") && !it.contains("-info") }
            .sorted()
            .mapNotNull { entry ->
                val name = entry.removeSuffix(".class").replace('/', '.')
                try {
                    Class.forName(name, false, loader)
                } catch (e: Throwable) {
                    warning("Skipping class $name: $e")
                    null
                }
            }
    }

    /** The instance that functions of [c] run on: a Kotlin object's INSTANCE or a companion object. */
    fun instanceOf(c: Class<*>): Any? {
        try {
            c.declaredFields.firstOrNull { it.name == "INSTANCE" && Modifier.isStatic(it.modifiers) && it.type == c }?.let {
                it.isAccessible = true
                return it.get(null)
            }
            val outer = c.declaringClass ?: return null
            outer.declaredFields.firstOrNull { Modifier.isStatic(it.modifiers) && it.type == c }?.let {
                it.isAccessible = true
                return it.get(null)
            }
        } catch (e: Throwable) {
            warning("Cannot get the instance of ${c.name}: $e")
        }
        return null
    }

    fun methods(c: Class<*>): List<Method> = try {
        c.declaredMethods.toList()
    } catch (e: Throwable) {
        warning("Cannot read the functions of ${c.name}: $e")
        emptyList()
    }

    /** Calls [m] on its object (static functions directly); null when there is no object to call it on. */
    fun invoke(c: Class<*>, m: Method, vararg args: Any?): Any? {
        m.isAccessible = true
        val target = if (Modifier.isStatic(m.modifiers)) null else instanceOf(c) ?: run {
            warning("${c.name}.${m.name} is not in an object; skipped")
            return null
        }
        return m.invoke(target, *args)
    }

    private fun awake(stage: LifeCycle) {
        for (c in classes) for (m in methods(c)) {
            val awake = m.getAnnotation(Awake::class.java) ?: continue
            // Only functions with no parameters are run. An @Awake on a class is ignored here,
            // while TabooLib also accepts the annotation on classes.
            if (awake.value == stage && m.parameterCount == 0) guard("${c.name}.${m.name}") { invoke(c, m) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun registerEvents() {
        for (c in classes) for (m in methods(c)) {
            val sub = m.getAnnotation(SubscribeEvent::class.java) ?: continue
            guard("${c.name}.${m.name}") {
                val type = m.parameterTypes.singleOrNull()?.takeIf { Event::class.java.isAssignableFrom(it) }
                    ?: error("a @SubscribeEvent function takes one event parameter")
                m.isAccessible = true
                val target = if (Modifier.isStatic(m.modifiers)) null else instanceOf(c) ?: error("not in an object")
                val executor = EventExecutor { _, event ->
                    if (type.isInstance(event)) guard("${c.name}.${m.name}") { m.invoke(target, event) }
                }
                Bukkit.getPluginManager().registerEvent(
                    type as Class<out Event>, object : Listener {}, sub.priority.bukkit, executor, plugin, sub.ignoreCancelled
                )
            }
        }
    }
}
