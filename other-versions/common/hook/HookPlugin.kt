/*
 * Creates the ItemsAdder hook lazily; onStart forces that creation.
 */
package me.geek.cos.common.hook

import me.geek.cos.common.hook.impl.ItemsAdder

/**
 * 模型 导入 Hook
 */
object HookPlugin {

    val itemsAdder by lazy {
        ItemsAdder()
    }
    fun onStart(){
        itemsAdder
    }
}
