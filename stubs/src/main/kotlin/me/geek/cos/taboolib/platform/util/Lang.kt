// Stand-in for TabooLib (platform.util.sendLang): messages from lang/zh_CN.yml (released into the data folder), {0}... filled, coloured.
package me.geek.cos.taboolib.platform.util

import me.geek.cos.taboolib.module.chat.colored
import me.geek.cos.taboolib.module.configuration.ConfigFile
import me.geek.cos.taboolib.module.configuration.ConfigLoader
import org.bukkit.command.CommandSender

internal object Lang {
    const val FILE = "lang/zh_CN.yml"
    /**
     * Every sender gets this one file, whereas TabooLib chooses the language file by the player's
     * locale.
     */
    val file: ConfigFile by lazy { ConfigFile(ConfigLoader.release(FILE)).also { ConfigLoader.watch(it) } }

    fun lines(node: String, args: Array<out Any?>): List<String> {
        val lines = when (val v = file[node]) {
            null -> return listOf("{$node}")
            is Collection<*> -> v.map { it.toString() }
            else -> listOf(v.toString())
        }
        return lines.map { line ->
            var text = line
            args.forEachIndexed { i, a -> text = text.replace("{$i}", a.toString()) }
            text.colored()
        }
    }
}

fun CommandSender.sendLang(node: String, vararg args: Any?) {
    Lang.lines(node, args).forEach { sendMessage(it) }
}
