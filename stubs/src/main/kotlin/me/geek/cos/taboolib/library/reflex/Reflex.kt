// Stand-in for TabooLib (library.reflex.Reflex): reflective constructor calls and field reads.
package me.geek.cos.taboolib.library.reflex

import java.lang.reflect.Field
import java.lang.reflect.Modifier

class Reflex {
    companion object {

        /** Calls the constructor of this class whose parameters accept [parameter]. */
        @Suppress("UNCHECKED_CAST")
        fun <T> Class<T>.invokeConstructor(vararg parameter: Any?): T {
            val ctor = declaredConstructors.firstOrNull { c ->
                c.parameterCount == parameter.size && c.parameterTypes.indices.all { accepts(c.parameterTypes[it], parameter[it]) }
            } ?: throw NoSuchMethodException("$name(${parameter.joinToString { it?.javaClass?.simpleName ?: "null" }})")
            ctor.isAccessible = true
            return ctor.newInstance(*parameter) as T
        }

        /** Reads a field (walking superclasses; "a/b" reads b of a); with [isStatic] the receiver is the class holding a static field. */
        @Suppress("UNCHECKED_CAST")
        fun <T> Any.getProperty(path: String, isStatic: Boolean = false, remap: Boolean = true): T? {
            // The remap argument is ignored here, so names are looked up exactly as written;
            // TabooLib's Reflex, when remap is set, translates field names through its remapper to
            // the server's mapped names.
            var current: Any? = this
            path.split('/').forEachIndexed { i, name ->
                val obj = current ?: return null
                val static = isStatic && i == 0
                val owner = if (static) obj as Class<*> else obj.javaClass
                val field = findField(owner, name, static) ?: throw NoSuchFieldException("${owner.name}.$name")
                current = field.get(if (static) null else obj)
            }
            return current as T?
        }

        private fun findField(owner: Class<*>, name: String, static: Boolean): Field? {
            var c: Class<*>? = owner
            while (c != null) {
                c.declaredFields.firstOrNull { it.name == name && Modifier.isStatic(it.modifiers) == static }?.let {
                    it.isAccessible = true
                    return it
                }
                c = c.superclass
            }
            return null
        }

        private fun accepts(type: Class<*>, value: Any?): Boolean = when {
            value == null -> !type.isPrimitive
            type.isPrimitive -> (type.kotlin.javaObjectType).isInstance(value)
            else -> type.isInstance(value)
        }
    }
}
