// Stand-in for TabooLib (library.configuration.ObjectConverter): delegates to night-config's (final) ObjectConverter; keys
// absent from the section keep the object's current field values, and YAML scalars are adapted to String/number field types.
package me.geek.cos.taboolib.library.configuration

import com.electronwill.nightconfig.core.Config
import com.electronwill.nightconfig.core.UnmodifiableConfig
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

class ObjectConverter(bypassTransient: Boolean = false) {

    private val converter = com.electronwill.nightconfig.core.conversion.ObjectConverter(bypassTransient, true)

    fun toObject(config: UnmodifiableConfig, destination: Any) {
        converter.toObject(fill(config, destination), destination)
    }

    /** A copy of [config] holding, for every field of [obj], either the section's (adapted) value or the field's current one. */
    private fun fill(config: UnmodifiableConfig, obj: Any): Config {
        val out = Config.inMemory()
        config.valueMap().forEach { (k, v) -> out.valueMap()[k] = v }
        for (field in fields(obj.javaClass)) {
            field.isAccessible = true
            val key = listOf(field.name)
            val value = out.get<Any?>(key)
            val type = field.type
            when {
                value == null -> out.set<Any?>(key, field.get(obj))
                value is UnmodifiableConfig && !type.isAssignableFrom(value.javaClass) -> {
                    val current = field.get(obj) ?: newInstance(type).also { field.set(obj, it) }
                    out.set<Any?>(key, fill(value, current))
                }
                value is Collection<*> && Collection::class.java.isAssignableFrom(type) -> {
                    val elementType = (field.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull() as? Class<*>
                    if (elementType != null && value.any { it is UnmodifiableConfig } && !UnmodifiableConfig::class.java.isAssignableFrom(elementType))
                        out.set<Any?>(key, value.map { if (it is UnmodifiableConfig) fill(it, newInstance(elementType)) else it })
                }
                else -> out.set<Any?>(key, adapt(value, type))
            }
        }
        return out
    }

    private fun fields(c: Class<*>): List<Field> =
        generateSequence(c) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }.toList()

    private fun newInstance(type: Class<*>): Any = type.getDeclaredConstructor().let { it.isAccessible = true; it.newInstance() }

    private fun adapt(value: Any, type: Class<*>): Any = when {
        type == String::class.java && value !is String -> value.toString()
        value is Number -> when (type) {
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> value.toInt()
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> value.toLong()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> value.toDouble()
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> value.toFloat()
            Short::class.javaPrimitiveType, Short::class.javaObjectType -> value.toShort()
            else -> value
        }
        value is String && (type == Int::class.javaPrimitiveType || type == Double::class.javaPrimitiveType || type == Long::class.javaPrimitiveType) ->
            value.toDoubleOrNull()?.let { adapt(it, type) } ?: value
        value is String && type == Boolean::class.javaPrimitiveType -> value.toBooleanStrictOrNull() ?: value
        else -> value
    }
}
