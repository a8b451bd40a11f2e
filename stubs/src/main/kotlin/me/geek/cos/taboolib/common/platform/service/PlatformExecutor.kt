// Stand-in for TabooLib (common.platform.service.PlatformExecutor): a scheduled task handle.
package me.geek.cos.taboolib.common.platform.service

interface PlatformExecutor {
    interface PlatformTask {
        fun cancel()
    }
}
