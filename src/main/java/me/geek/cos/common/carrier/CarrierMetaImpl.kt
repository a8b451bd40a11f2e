/*
 * Thread-safe string-keyed store that the NPC loop and its callers use to pass flags. Every method
 * is synchronized on the instance, and delMeta reports whether the key existed.
 */
package me.geek.cos.common.carrier

import java.util.concurrent.ConcurrentHashMap

class CarrierMetaImpl {

    private val metaCache by lazy {
        ConcurrentHashMap<String, Any>()
    }

    @Synchronized
    fun hasMeta(key: String): Boolean {
        return metaCache.containsKey(key)
    }

    @Synchronized
    fun getMeta(key: String): Any? {
        return metaCache[key]
    }

    @Synchronized
    fun setMeta(key: String, value: Any) {
        metaCache[key] = value
    }

    @Synchronized
    fun delMeta(key: String): Boolean {
        return metaCache.remove(key) != null
    }

}
