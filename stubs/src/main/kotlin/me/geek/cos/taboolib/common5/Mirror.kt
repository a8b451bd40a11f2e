// Stand-in for TabooLib (common5.mirrorNow): performance mirror; here it only runs the block.
package me.geek.cos.taboolib.common5

/**
 * The id is ignored and no timing is recorded, unlike TabooLib's mirrorNow.
 */
fun <T> mirrorNow(id: String, func: () -> T): T = func()
