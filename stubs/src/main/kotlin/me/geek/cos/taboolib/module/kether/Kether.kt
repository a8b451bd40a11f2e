// Stand-in for TabooLib's Kether scripts (module.kether): parsing a script into actions, running them, parser registration and DSL.
package me.geek.cos.taboolib.module.kether

import me.geek.cos.taboolib.common.platform.ProxyCommandSender
import me.geek.cos.taboolib.library.kether.LocalizedException
import me.geek.cos.taboolib.library.kether.ParsedAction
import me.geek.cos.taboolib.library.kether.QuestContext
import me.geek.cos.taboolib.library.kether.QuestReader
import java.util.concurrent.CompletableFuture

abstract class ScriptAction<T> {
    abstract fun run(frame: QuestContext.Frame): CompletableFuture<T>
}

class ScriptActionParser<T>(val resolve: (QuestReader) -> ScriptAction<T>)

/** Registers a parser (a function returning scriptParser { }) under the names; shared ones work in every namespace. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class KetherParser(val value: Array<String>, val namespace: String = "kether", val shared: Boolean = false)

@Suppress("UNCHECKED_CAST")
fun scriptParser(resolve: (QuestReader) -> ScriptAction<*>): ScriptActionParser<Any?> =
    ScriptActionParser(resolve as (QuestReader) -> ScriptAction<Any?>)

/** An action whose value is the block's result, computed when it runs. */
fun <T> actionNow(func: QuestContext.Frame.() -> T): ScriptAction<T> = object : ScriptAction<T>() {
    override fun run(frame: QuestContext.Frame): CompletableFuture<T> = CompletableFuture.completedFuture(func(frame))
}

/** An action completed by the block through the future it is given. */
fun actionFuture(func: QuestContext.Frame.(CompletableFuture<Any?>) -> Any?): ScriptAction<Any?> = object : ScriptAction<Any?>() {
    override fun run(frame: QuestContext.Frame): CompletableFuture<Any?> = CompletableFuture<Any?>().also { func(frame, it) }
}

class ExpectDSL {
    internal val cases = ArrayList<Pair<List<String>, QuestReader.() -> ScriptAction<*>>>()

    fun case(vararg names: String, func: QuestReader.() -> ScriptAction<*>) {
        cases += names.toList() to func
    }
}

/** Reads the next token and continues with the case of that name. */
fun QuestReader.switch(func: ExpectDSL.() -> Unit): ScriptAction<*> {
    val dsl = ExpectDSL().also(func)
    val token = nextToken()
    val case = dsl.cases.firstOrNull { (names, _) -> names.any { it.equals(token, true) } }
        ?: throw LocalizedException("Unknown argument \"$token\", expected ${dsl.cases.flatMap { it.first }.joinToString("|")}")
    return case.second(this)
}

fun QuestContext.Frame.script(): ScriptContext = context() as ScriptContext

class ScriptContext(val sender: ProxyCommandSender?, private val actions: List<ParsedAction<*>>) : QuestContext {

    private val variables = QuestContext.VarTable()

    private val root: QuestContext.Frame = Frame(ParsedAction(object : ScriptAction<Any?>() {
        override fun run(frame: QuestContext.Frame): CompletableFuture<Any?> {
            var future: CompletableFuture<Any?> = CompletableFuture.completedFuture(null)
            for (action in actions) future = future.thenCompose { runAction(action, frame) }
            return future
        }
    }))

    override fun rootFrame(): QuestContext.Frame = root

    @Suppress("UNCHECKED_CAST")
    private fun runAction(action: ParsedAction<*>, frame: QuestContext.Frame): CompletableFuture<Any?> = try {
        (action.action as ScriptAction<Any?>).run(frame)
    } catch (e: Throwable) {
        CompletableFuture<Any?>().apply { completeExceptionally(e) }
    }

    private inner class Frame(private val action: ParsedAction<*>) : QuestContext.Frame {
        override fun newFrame(action: ParsedAction<*>): QuestContext.Frame = Frame(action)

        @Suppress("UNCHECKED_CAST")
        override fun <T> run(): CompletableFuture<T> = runAction(action, this) as CompletableFuture<T>

        override fun variables() = variables
        override fun context(): QuestContext = this@ScriptContext
    }
}
