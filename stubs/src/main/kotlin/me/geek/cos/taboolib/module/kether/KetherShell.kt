// Stand-in for TabooLib's KetherShell and parser registry: tokenizes a script, parses it with the registered parsers
// (plus the built-in tell and literals) and runs it.
package me.geek.cos.taboolib.module.kether

import me.geek.cos.taboolib.common.platform.ProxyCommandSender
import me.geek.cos.taboolib.common.platform.function.warning
import me.geek.cos.taboolib.library.kether.LocalizedException
import me.geek.cos.taboolib.library.kether.ParsedAction
import me.geek.cos.taboolib.library.kether.QuestReader
import me.geek.cos.taboolib.library.kether.Token
import me.geek.cos.taboolib.module.chat.colored
import me.geek.cos.taboolib.platform.PluginRuntime
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.ConcurrentHashMap

object KetherShell {

    fun eval(
        source: String,
        namespace: List<String>,
        sender: ProxyCommandSender?,
        context: ScriptContext.() -> Unit
    ): CompletableFuture<Any> {
        val reader = Reader(tokenize(source), namespace)
        val actions = ArrayList<ParsedAction<*>>()
        while (reader.hasNext()) actions += reader.nextParsedAction()
        val script = ScriptContext(sender, actions).also(context)
        @Suppress("UNCHECKED_CAST")
        return script.rootFrame().run<Any?>().whenComplete { _, e ->
            if (e != null) warning("Error while running the script \"$source\": ${(e as? CompletionException)?.cause ?: e}")
        } as CompletableFuture<Any>
    }

    /** Words separated by blanks; "quoted strings" (with \" and \\ escapes) are one token. */
    fun tokenize(source: String): List<Token> {
        // Braces, brackets and other Kether syntax get no special handling here and come out as
        // plain word tokens, whereas Kether's own reader parses them as blocks and lists.
        val tokens = ArrayList<Token>()
        var i = 0
        while (i < source.length) {
            val c = source[i]
            when {
                c.isWhitespace() -> i++
                c == '"' -> {
                    val sb = StringBuilder()
                    i++
                    while (i < source.length && source[i] != '"') {
                        if (source[i] == '\\' && i + 1 < source.length) i++
                        sb.append(source[i++])
                    }
                    if (i >= source.length) throw LocalizedException("Unclosed string in \"$source\"")
                    i++
                    tokens += Token(sb.toString(), true)
                }
                else -> {
                    val start = i
                    while (i < source.length && !source[i].isWhitespace()) i++
                    tokens += Token(source.substring(start, i), false)
                }
            }
        }
        return tokens
    }

    private class Reader(tokens: List<Token>, val namespace: List<String>) : QuestReader(tokens) {
        override fun nextParsedAction(): ParsedAction<*> {
            val token = nextTokenBlock()
            if (token.quoted) return ParsedAction(actionNow { token.text })
            token.text.toIntOrNull()?.let { n -> return ParsedAction(actionNow { n }) }
            token.text.toDoubleOrNull()?.let { n -> return ParsedAction(actionNow { n }) }
            val name = token.text.lowercase()
            if (name == "tell") return ParsedAction(tell(nextParsedAction()))
            val parser = KetherRegistry.find(name, namespace) ?: throw LocalizedException("Unknown action \"${token.text}\"")
            return ParsedAction(parser.resolve(this))
        }

        fun tell(message: ParsedAction<*>) = object : ScriptAction<Any?>() {
            override fun run(frame: me.geek.cos.taboolib.library.kether.QuestContext.Frame): CompletableFuture<Any?> =
                frame.newFrame(message).run<Any?>().thenApply {
                    frame.script().sender?.sendMessage(it.toString().colored())
                    null
                }
        }
    }
}

internal object KetherRegistry {
    private val shared = ConcurrentHashMap<String, ScriptActionParser<*>>()
    private val namespaced = ConcurrentHashMap<String, ConcurrentHashMap<String, ScriptActionParser<*>>>()

    fun find(name: String, namespace: List<String>): ScriptActionParser<*>? =
        namespace.firstNotNullOfOrNull { namespaced[it]?.get(name) } ?: shared[name]

    fun register(classes: List<Class<*>>) {
        for (c in classes) for (m in PluginRuntime.methods(c)) {
            val ann = m.getAnnotation(KetherParser::class.java) ?: continue
            PluginRuntime.guard("kether parser ${c.name}.${m.name}") {
                val parser = PluginRuntime.invoke(c, m) as? ScriptActionParser<*> ?: return@guard
                for (name in ann.value.map { it.lowercase() }) {
                    if (ann.shared) shared[name] = parser
                    else namespaced.getOrPut(ann.namespace) { ConcurrentHashMap() }[name] = parser
                }
            }
        }
    }
}
