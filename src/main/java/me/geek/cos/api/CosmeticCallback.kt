/*
 * Bundles a success flag with a reason text and optional time.
 */
package me.geek.cos.api

data class CosmeticCallback(
    val reason : String,
    val result : Boolean,
    val time   : String = ""
) {
    /**
     * Takes success before info, then swaps them into reason and result.
     */
    constructor(success: Boolean = false, info: String, time: String = "") : this(info, success, time)
}
