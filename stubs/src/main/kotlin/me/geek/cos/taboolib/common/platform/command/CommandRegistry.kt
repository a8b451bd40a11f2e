// Stand-in for TabooLib's command registration: a Bukkit command per @CommandHeader that walks its sub-command tree.
package me.geek.cos.taboolib.common.platform.command

import me.geek.cos.taboolib.common.platform.function.warning
import me.geek.cos.taboolib.platform.PluginRuntime
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.plugin.Plugin
import java.lang.reflect.Modifier

internal object CommandRegistry {

    class Root(val header: CommandHeader) : CommandComponent("")

    fun register(plugin: Plugin, classes: List<Class<*>>) {
        for (c in classes) {
            val header = try { c.getAnnotation(CommandHeader::class.java) } catch (e: Throwable) { null } ?: continue
            PluginRuntime.guard("command ${c.name}") {
                val instance = PluginRuntime.instanceOf(c)
                val root = Root(header)
                for (field in c.declaredFields) {
                    val body = field.getAnnotation(CommandBody::class.java) ?: continue
                    field.isAccessible = true
                    val value = field.get(if (Modifier.isStatic(field.modifiers)) null else instance) as? SimpleCommandBody ?: continue
                    // Each sub-command answers only to its property name, whereas TabooLib's
                    // @CommandBody can also give aliases.
                    root.children += CommandComponentLiteral(listOf(field.name), body.permission).also(value.func)
                }
                val command = BukkitCommand(root)
                Bukkit.getServer().commandMap.register(plugin.name.lowercase(), command)
            }
        }
    }

    class BukkitCommand(private val root: Root) :
        Command(root.header.name, "", "/" + root.header.name, root.header.aliases.toList()) {

        private fun allowed(sender: CommandSender, node: CommandComponent) =
            node.permission.isEmpty() || sender.hasPermission(node.permission)

        override fun execute(sender: CommandSender, label: String, args: Array<String>): Boolean {
            if (!testPermission(sender)) return true
            val values = LinkedHashMap<String, String>()
            var node: CommandComponent = root
            var i = 0
            var argument = ""
            while (i < args.size) {
                val arg = args[i]
                val literal = node.children.filterIsInstance<CommandComponentLiteral>().firstOrNull { it.matches(arg) }
                val next: CommandComponent = literal ?: node.children.filterIsInstance<CommandComponentDynamic>().firstOrNull()
                    ?: return usage(sender, label, args.take(i), node)
                if (!allowed(sender, next)) {
                    sender.sendMessage("§cYou do not have permission to use this command.")
                    return true
                }
                if (next is CommandComponentDynamic) {
                    // the last argument of a branch takes the rest of the line
                    val value = if (next.children.isEmpty() && !next.checked) args.drop(i).joinToString(" ").also { i = args.size - 1 } else arg
                    if (next.checked && value !in (next.suggestion?.invoke() ?: emptyList())) {
                        sender.sendMessage("§cInvalid argument \"$value\" for <${next.comment}>.")
                        return usage(sender, label, args.take(i), node)
                    }
                    values[next.comment] = value
                    argument = value
                } else argument = arg
                node = next
                i++
            }
            val executor = node.executor ?: return usage(sender, label, args.toList(), node)
            if (!executor.type.isInstance(sender)) {
                sender.sendMessage("§cThis command can only be used by ${executor.type.simpleName.lowercase()}s.")
                return true
            }
            try {
                executor.function(sender, CommandContext(values), argument)
            } catch (e: Throwable) {
                sender.sendMessage("§cAn error occurred while running this command.")
                warning("Error in command /$label ${args.joinToString(" ")}: $e")
                e.printStackTrace()
            }
            return true
        }

        /** One line per way to continue from [node]. */
        private fun usage(sender: CommandSender, label: String, done: List<String>, node: CommandComponent): Boolean {
            val lines = ArrayList<String>()
            fun walk(n: CommandComponent, prefix: String) {
                if (n.executor != null && n !== node) lines += prefix
                n.children.filter { allowed(sender, it) }.forEach {
                    val part = when (it) {
                        is CommandComponentLiteral -> it.aliases.first()
                        is CommandComponentDynamic -> "<${it.comment}>"
                        else -> "?"
                    }
                    walk(it, "$prefix $part")
                }
            }
            walk(node, "/" + (listOf(label) + done).joinToString(" "))
            sender.sendMessage("§cUsage:")
            lines.distinct().forEach { sender.sendMessage("§c  $it") }
            return true
        }

        override fun tabComplete(sender: CommandSender, alias: String, args: Array<String>): List<String> {
            if (!testPermissionSilent(sender)) return emptyList()
            var node: CommandComponent = root
            for (arg in args.dropLast(1)) {
                node = node.children.filterIsInstance<CommandComponentLiteral>().firstOrNull { it.matches(arg) }
                    ?: node.children.filterIsInstance<CommandComponentDynamic>().firstOrNull()
                    ?: return emptyList()
                if (!allowed(sender, node)) return emptyList()
            }
            val last = args.lastOrNull() ?: ""
            return node.children.filter { allowed(sender, it) }.flatMap {
                when (it) {
                    is CommandComponentLiteral -> listOf(it.aliases.first())
                    is CommandComponentDynamic -> it.suggestion?.invoke() ?: emptyList()
                    else -> emptyList()
                }
            }.filter { it.startsWith(last, ignoreCase = true) }.distinct()
        }
    }
}
