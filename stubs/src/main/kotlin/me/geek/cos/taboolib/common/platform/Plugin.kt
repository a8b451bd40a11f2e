// Stand-in for TabooLib (common.platform): the plugin's main object, @Awake, @PlatformSide (metadata) and platforms.
package me.geek.cos.taboolib.common.platform

import me.geek.cos.taboolib.common.LifeCycle

abstract class Plugin {
    open fun onLoad() {}
    open fun onEnable() {}
    open fun onActive() {}
    open fun onDisable() {}
}

/** A function of an object (or companion object) run by the framework at the given stage. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Awake(val value: LifeCycle)

enum class Platform { BUKKIT }

/** Metadata only; written @PlatformSide([Platform.BUKKIT]). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PlatformSide(val value: Array<Platform>)
