// Stand-in for TabooLib's Kether library (library.kether): contexts and frames, parsed actions, the token reader, errors.
package me.geek.cos.taboolib.library.kether

import me.geek.cos.taboolib.module.kether.ScriptAction
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

class LocalizedException(message: String) : RuntimeException(message)

class ParsedAction<T>(val action: ScriptAction<T>)

fun interface ArgType<T> {
    fun read(reader: QuestReader): T
}

object ArgTypes {
    @JvmField
    val ACTION: ArgType<ParsedAction<*>> = ArgType { it.nextParsedAction() }
}

/** A script token: a word, or a quoted string. */
class Token(val text: String, val quoted: Boolean)

/** Reads a script token by token; actions are parsed by the parsers of the namespaces in scope. */
abstract class QuestReader(private val tokens: List<Token>) {
    var index = 0

    fun hasNext(): Boolean = index < tokens.size

    fun peekToken(): Token = tokens.getOrNull(index) ?: throw LocalizedException("Unexpected end of script")

    fun nextToken(): String = peekToken().text.also { index++ }

    fun nextTokenBlock(): Token = peekToken().also { index++ }

    fun <T> next(type: ArgType<T>): T = type.read(this)

    abstract fun nextParsedAction(): ParsedAction<*>
}

interface QuestContext {

    fun rootFrame(): Frame

    interface Frame {
        fun newFrame(action: ParsedAction<*>): Frame
        fun <T> run(): CompletableFuture<T>
        fun variables(): VarTable
        fun context(): QuestContext
    }

    class VarTable {
        private val map = ConcurrentHashMap<String, Any>()

        @Suppress("UNCHECKED_CAST")
        fun <T> get(name: String): Optional<T> = Optional.ofNullable(map[name]) as Optional<T>

        fun set(name: String, value: Any?) {
            if (value == null) map.remove(name) else map[name] = value
        }
    }
}
