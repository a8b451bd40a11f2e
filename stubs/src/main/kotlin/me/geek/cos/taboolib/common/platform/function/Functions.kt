// Stand-in for TabooLib (common.platform.function): scheduler, console, warning, adapters and resource release.
package me.geek.cos.taboolib.common.platform.function

import me.geek.cos.taboolib.common.platform.ProxyCommandSender
import me.geek.cos.taboolib.common.platform.ProxyPlayer
import me.geek.cos.taboolib.common.platform.service.PlatformExecutor
import me.geek.cos.taboolib.common.util.Location
import me.geek.cos.taboolib.platform.BukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitTask
import java.io.File

/** A task on the Bukkit scheduler; the block's receiver, so the block can cancel() itself. */
class BukkitPlatformTask : PlatformExecutor.PlatformTask {
    @Volatile var task: BukkitTask? = null
    @Volatile var cancelled = false
    override fun cancel() {
        cancelled = true
        task?.cancel()
    }
}

fun submit(
    now: Boolean = false,
    async: Boolean = false,
    delay: Long = 0,
    period: Long = 0,
    executor: PlatformExecutor.PlatformTask.() -> Unit
): PlatformExecutor.PlatformTask {
    val handle = BukkitPlatformTask()
    val run = Runnable {
        if (handle.cancelled) return@Runnable
        try {
            executor(handle)
        } catch (e: Throwable) {
            if (e is InterruptedException || (handle.cancelled && e.cause is InterruptedException)) return@Runnable
            warning("Task failed: $e")
            e.printStackTrace()
        }
    }
    if (now && !async && period <= 0 && delay <= 0) {
        run.run()
        return handle
    }
    val plugin = BukkitPlugin.getInstance()
    val scheduler = Bukkit.getScheduler()
    handle.task = when {
        period > 0 && async -> scheduler.runTaskTimerAsynchronously(plugin, run, delay, period)
        period > 0 -> scheduler.runTaskTimer(plugin, run, delay, period)
        delay > 0 && async -> scheduler.runTaskLaterAsynchronously(plugin, run, delay)
        delay > 0 -> scheduler.runTaskLater(plugin, run, delay)
        async -> scheduler.runTaskAsynchronously(plugin, run)
        else -> scheduler.runTask(plugin, run)
    }
    if (handle.cancelled) handle.task?.cancel()
    return handle
}

fun submitAsync(
    now: Boolean = false,
    delay: Long = 0,
    period: Long = 0,
    executor: PlatformExecutor.PlatformTask.() -> Unit
): PlatformExecutor.PlatformTask = submit(now, true, delay, period, executor)

fun console(): ProxyCommandSender = ProxyCommandSender(Bukkit.getConsoleSender())

fun warning(message: Any?) {
    val plugin = runCatching { BukkitPlugin.getInstance() }.getOrNull()
    if (plugin != null) plugin.logger.warning(message.toString()) else System.err.println("[WARN] $message")
}

fun adaptPlayer(any: Any): ProxyPlayer = ProxyPlayer(any as Player)

fun adaptLocation(location: org.bukkit.Location): Location =
    Location(location.world?.name, location.x, location.y, location.z, location.yaw, location.pitch)

/** Copies [path] from the plugin jar's resources into the data folder (kept when present unless [replace]). */
fun releaseResourceFile(path: String, replace: Boolean = false): File {
    val plugin = BukkitPlugin.getInstance()
    val file = File(plugin.dataFolder, path)
    if (file.exists() && !replace) return file
    val input = plugin.getResource(path.replace('\\', '/')) ?: error("resource not found: $path")
    file.parentFile?.mkdirs()
    input.use { i -> file.outputStream().use { i.copyTo(it) } }
    return file
}
