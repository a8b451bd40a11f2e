// Stand-in for TabooLib (common.platform.event): @SubscribeEvent on functions of objects and companion objects.
package me.geek.cos.taboolib.common.platform.event

enum class EventPriority(val bukkit: org.bukkit.event.EventPriority) {
    LOWEST(org.bukkit.event.EventPriority.LOWEST),
    LOW(org.bukkit.event.EventPriority.LOW),
    NORMAL(org.bukkit.event.EventPriority.NORMAL),
    HIGH(org.bukkit.event.EventPriority.HIGH),
    HIGHEST(org.bukkit.event.EventPriority.HIGHEST),
    MONITOR(org.bukkit.event.EventPriority.MONITOR)
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SubscribeEvent(val priority: EventPriority = EventPriority.NORMAL, val ignoreCancelled: Boolean = false)
