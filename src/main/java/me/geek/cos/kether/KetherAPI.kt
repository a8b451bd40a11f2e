/*
 * Runs scripts in the GeekCosmetics namespace with a player as the sender. eval returns the
 * script's future, and instantKether blocks on that future for a bounded time. Each of them turns
 * one kind of failure into a false result instead of throwing.
 */
package me.geek.cos.kether

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import me.geek.cos.GeekCosmetics
import me.geek.cos.SetTings
import me.geek.cos.taboolib.common.platform.function.adaptPlayer
import me.geek.cos.taboolib.common5.mirrorNow
import me.geek.cos.taboolib.library.kether.LocalizedException
import me.geek.cos.taboolib.module.kether.KetherShell
import org.bukkit.entity.Player

@Suppress("MemberVisibilityCanBePrivate", "WeakerAccess", "unused")
object KetherAPI {

    @JvmStatic
    fun eval(player: Player, script: String, vararg vars: Pair<String, Any?>): CompletableFuture<Any> {
        return mirrorNow("GeekCosmetics:Script") {
            try {
                KetherShell.eval(script, namespace = listOf("GeekCosmetics"), sender = adaptPlayer(player)) {
                    // The given pairs are set on the root frame's variables in the setup block,
                    // before the script runs, so the script can read them by name.
                    rootFrame().variables().run {
                        vars.forEach { set(it.first, it.second) }
                    }
                }
            } catch (e: LocalizedException) {
                GeekCosmetics.say("§8解析 kether 出错 LocalizedException")
                if (SetTings.deBug) {
                    e.printStackTrace()
                }
                // Only a LocalizedException ends up here, and the caller then gets a future
                // already completed with false.
                return@mirrorNow CompletableFuture.completedFuture(false)
            }
        }
    }

    @JvmStatic
    fun instantKether(player: Player, script: String, timeout: Long = 100): EvalResult {
        return try {
            // Waits at most timeout milliseconds, 100 by default; only TimeoutException is caught,
            // so any other failure from get propagates.
            EvalResult(eval(player, script).get(timeout, TimeUnit.MILLISECONDS))
        } catch (e: TimeoutException) {
            GeekCosmetics.say("§8Timeout while parsing kether shell:")
            e.localizedMessage?.split("\n")?.forEach {
                GeekCosmetics.say("         §8$it")
            }
            // A timeout therefore reads as false through asBoolean.
            EvalResult(false)
        }
    }
}
