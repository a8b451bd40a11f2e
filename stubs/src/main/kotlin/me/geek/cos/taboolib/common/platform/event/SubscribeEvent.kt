// Stand-in for TabooLib (common.platform.event): @SubscribeEvent on functions of objects and companion objects.
package me.geek.cos.taboolib.common.platform.event

enum class EventPriority(val bukkit: org.bukkit.event.EventPriority) {
    NORMAL(org.bukkit.event.EventPriority.NORMAL),
    MONITOR(org.bukkit.event.EventPriority.MONITOR)
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SubscribeEvent(val priority: EventPriority = EventPriority.NORMAL, val ignoreCancelled: Boolean = false)
