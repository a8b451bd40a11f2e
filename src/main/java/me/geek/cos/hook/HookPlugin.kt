/*
 * onStart reads the lazy property, so the ItemsAdder hook is constructed then.
 */
package me.geek.cos.hook

/**
 * Hook
 */
object HookPlugin {

    val itemsAdder : ItemsAdder by lazy { ItemsAdder() }

    fun onStart() {
        itemsAdder
    }

}
