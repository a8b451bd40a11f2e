/*
 * Wraps a script result and reads it either as a Boolean, with a fallback, or as text.
 */
package me.geek.cos.kether

@JvmInline
value class EvalResult(private val value: Any? = null) {

    fun asBoolean(def: Boolean = false): Boolean {
        return if (value is Boolean) {
            value
        } else def
    }

    fun asString(): String {
        return value.toString()
    }

}
