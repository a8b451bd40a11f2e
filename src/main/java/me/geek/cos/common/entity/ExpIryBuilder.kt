package me.geek.cos.common.entity

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Expiry of a timed cosmetic, made from a duration such as 30s, 10m, 2h or 7d (parts may be joined:
 * 1d12h); stored with the player's JSON as the moment it runs out.
 */
class ExpIryBuilder(duration: String) {

    /**
     * Fixed when the object is made; the duration is not read again later.
     */
    val expiryTime: Long = System.currentTimeMillis() + parse(duration)

    /** The expiry moment as text, for the grant message. */
    val expiryFormat: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(expiryTime))

    /** True while the cosmetic has not yet expired. */
    fun autoUpdate(): Boolean = System.currentTimeMillis() < expiryTime

    private fun parse(duration: String): Long {
        // Lowercasing lets "2H" work the same as "2h".
        val parts = Regex("(\\d+)([smhd])").findAll(duration.lowercase()).toList()
        // The matched parts must cover the whole text, e.g. "1d12h" is 2 + 3 = 5 characters and
        // passes, while "1d x" or "10" fail.
        require(parts.isNotEmpty() && parts.sumOf { it.value.length } == duration.length) { "无效的期限: $duration" }
        return parts.sumOf { part ->
            val unit = when (part.groupValues[2]) {
                "s" -> 1000L
                "m" -> 60_000L
                "h" -> 3_600_000L
                else -> 86_400_000L
            }
            // E.g. "1d12h" gives 86,400,000 + 12 × 3,600,000 = 129,600,000 ms.
            part.groupValues[1].toLong() * unit
        }
    }
}
