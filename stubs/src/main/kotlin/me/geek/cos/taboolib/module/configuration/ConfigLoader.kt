// Stand-in for TabooLib's @Config injection and auto-reload: watches the files' modification stamps from an async timer.
package me.geek.cos.taboolib.module.configuration

import me.geek.cos.taboolib.common.platform.function.releaseResourceFile
import me.geek.cos.taboolib.platform.BukkitPlugin
import me.geek.cos.taboolib.platform.PluginRuntime
import org.bukkit.Bukkit
import org.bukkit.scheduler.BukkitTask
import java.io.File
import java.lang.reflect.Modifier
import java.util.concurrent.CopyOnWriteArrayList

internal object ConfigLoader {

    private val watched = CopyOnWriteArrayList<ConfigFile>()
    private var task: BukkitTask? = null

    fun inject(classes: List<Class<*>>) {
        for (c in classes) {
            val fields = try { c.declaredFields } catch (e: Throwable) { continue }
            for (field in fields) {
                val ann = field.getAnnotation(Config::class.java) ?: continue
                PluginRuntime.guard("@Config ${c.name}.${field.name}") {
                    val conf = ConfigFile(release(ann.value))
                    field.isAccessible = true
                    field.set(if (Modifier.isStatic(field.modifiers)) null else PluginRuntime.instanceOf(c), conf)
                    if (ann.autoReload) watch(conf)
                }
            }
        }
    }

    /** The file in the data folder, released from the plugin's resources when absent. */
    fun release(path: String): File {
        val file = File(BukkitPlugin.getInstance().dataFolder, path)
        if (!file.exists()) {
            if (BukkitPlugin.getInstance().getResource(path) != null) releaseResourceFile(path)
            else file.apply { parentFile?.mkdirs(); createNewFile() }
        }
        return file
    }

    fun watch(conf: ConfigFile) {
        watched += conf
        if (task == null) {
            val plugin = BukkitPlugin.getInstance()
            // Reloading is found by polling every 10 ticks from an async timer that compares each
            // file's modification time and length, while TabooLib's own auto-reload relies on a
            // file watcher; the reload itself runs as a main-thread task.
            task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, Runnable {
                for (config in watched) {
                    if (config.file?.exists() == true && config.stampOf() != config.stamp) {
                        config.stamp = config.stampOf()
                        Bukkit.getScheduler().runTask(plugin, Runnable { config.reload() })
                    }
                }
            }, 10, 10)
        }
    }

    fun stop() {
        task?.cancel()
        task = null
        watched.clear()
    }

}
