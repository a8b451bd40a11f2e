// Stand-in for TabooLib (module.metrics.Metrics): usage statistics; here nothing is collected or sent.
package me.geek.cos.taboolib.module.metrics

import me.geek.cos.taboolib.common.platform.Platform

/**
 * Collects and sends nothing, unlike TabooLib's Metrics, which reports usage to bStats.
 */
class Metrics(serviceId: Int, pluginVersion: String, platform: Platform)
