// Stand-in for TabooLib (common.platform.command): @CommandHeader objects with @CommandBody sub-commands built by subCommand { }.
package me.geek.cos.taboolib.common.platform.command

enum class PermissionDefault { TRUE }

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class CommandHeader(
    val name: String,
    val aliases: Array<String>,
    val permissionDefault: PermissionDefault
)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class CommandBody(val permission: String)

/** The value of a @CommandBody property: the body of a literal sub-command named after the property. */
class SimpleCommandBody(val func: CommandComponent.() -> Unit)

fun subCommand(func: CommandComponent.() -> Unit): SimpleCommandBody = SimpleCommandBody(func)

class CommandExecutor(val type: Class<*>, val function: (Any, CommandContext<Any>, String) -> Unit)

abstract class CommandComponent(val permission: String) {
    val children = ArrayList<CommandComponent>()
    var executor: CommandExecutor? = null

    fun dynamic(comment: String, dynamic: CommandComponentDynamic.() -> Unit): CommandComponentDynamic =
        CommandComponentDynamic(comment).also(dynamic).also { children += it }

    /** Runs for senders of type [T] only; the argument is the last one given. */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> execute(noinline function: (sender: T, context: CommandContext<T>, argument: String) -> Unit) {
        executor = CommandExecutor(T::class.java, function as (Any, CommandContext<Any>, String) -> Unit)
    }
}

class CommandComponentLiteral(val aliases: List<String>, permission: String) : CommandComponent(permission) {
    fun matches(arg: String) = aliases.any { it.equals(arg, ignoreCase = true) }
}

class CommandComponentDynamic(val comment: String) : CommandComponent("") {
    var suggestion: (() -> List<String>)? = null
    /** true: only the suggested values are accepted. */
    var checked = false
}

fun CommandComponentDynamic.suggest(suggest: () -> List<String>) {
    suggestion = suggest
    checked = true
}

fun CommandComponentDynamic.suggestUncheck(suggest: () -> List<String>) {
    suggestion = suggest
    checked = false
}

class CommandContext<T>(private val values: Map<String, String>) {

    /** The value given for the dynamic argument with this comment. */
    operator fun get(id: String): String = values[id] ?: error("no argument \"$id\"")
}
