package me.geek.cos.service

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.Expose

/**
 * Leaves the fields marked @Expose (player, carrier, NPC, region, item stacks) out of the stored JSON.
 */
class Exclude : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(Expose::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
