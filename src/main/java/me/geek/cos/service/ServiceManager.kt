/*
 * Checks for a newer plugin release once the platform reaches the ACTIVE stage, but only when the
 * update check is enabled in settings. checkUp does the work in an async task: getVersion reads
 * one line from the update address, Gson parses it into VersionData, and intV is compared with the
 * running VERSION to print either an update notice or an up-to-date message.
 */
package me.geek.cos.service

import com.google.gson.GsonBuilder
import me.geek.cos.GeekCosmetics
import me.geek.cos.SetTings
import me.geek.cos.taboolib.common.LifeCycle
import me.geek.cos.taboolib.common.platform.Awake
import me.geek.cos.taboolib.common.platform.Platform
import me.geek.cos.taboolib.common.platform.PlatformSide
import me.geek.cos.taboolib.common.platform.function.submitAsync
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

@PlatformSide([Platform.BUKKIT])
object ServiceManager {

    /**
     * A getter, so the URL is rebuilt from the current setting on every access.
     */
    private val url get() = URL(SetTings.updateUrl)

    @Awake(LifeCycle.ACTIVE)
    fun checkUp() {
        if (SetTings.checkUpdate) {
            submitAsync {
                GeekCosmetics.say("&bUPDATE &8| &3正在检查版本更新...")
                val now = GeekCosmetics.VERSION
                val gson = GsonBuilder().create()
                // When getVersion returns null, fromJson also returns null, so the check stops
                // without any message.
                val data = gson.fromJson(getVersion(), VersionData::class.java) ?: return@submitAsync
                // For example, 1.2 < 1.3 shows the notice, while an equal or higher running
                // version counts as current.
                if (now < data.intV) {
                    GeekCosmetics.say("&bUPDATE &8| &3有新版本可用: &a${data.intV} &3当前版本: $now, 通过下方链接下载!")
                    GeekCosmetics.say("&f https://www.mcbbs.net/thread-1450734-1-1.html")
                } else {
                    GeekCosmetics.say("&bUPDATE &8| &3当前已是最新版本...")
                }
            }
        }
    }

    // Reads the first line returned by the update endpoint, or null on any failure.
    private fun getVersion(): String? {
        var connection: HttpURLConnection? = null
        try {
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 5 * 1000
            // Only the first line is read, so the JSON must fit on a single line.
            val json = BufferedReader(InputStreamReader(connection.inputStream)).readLine()
            connection.disconnect()
            return json
        } catch (t: Throwable) {
            // connection is still null here if the open or the cast threw.
            connection?.disconnect()
        }
        return null
    }

}
