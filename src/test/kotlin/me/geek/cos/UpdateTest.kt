/*
 * Serves the JSON in answer at /v from a local JDK HttpServer on a free port. A server is started
 * with update checks on and its update URL pointed there. updateCheck expects the startup check to
 * announce 1.09, then serves 1.08 and calls ServiceManager.checkUp directly.
 * filesReloadWhileRunning edits settings.yml and menu.yml on disk and waits for the running plugin
 * to pick up both.
 */
package me.geek.cos

import com.sun.net.httpserver.HttpServer
import me.geek.cos.service.ServiceManager
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.net.InetSocketAddress

class UpdateTest {

    companion object {
        /**
         * The HTTP handler thread reads this while the test writes it.
         */
        @Volatile var answer = """{"intV": 1.09}"""
        lateinit var http: HttpServer
        lateinit var s: TestServer

        @JvmStatic @BeforeAll
        fun start() {
            // Port 0 takes any free port; the real one is read back from http.address.
            http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/v") { ex ->
                    val body = answer.toByteArray()
                    ex.sendResponseHeaders(200, body.size.toLong())
                    ex.responseBody.use { it.write(body) }
                }
                start()
            }
            s = TestServer(mapOf("settings.yml" to TestServer.settings(
                "checkUpdate: false" to "checkUpdate: true",
                "updateUrl: 'http://api.update-server.example/api/v1/GeekCosmetics'" to
                    "updateUrl: 'http://127.0.0.1:${http.address.port}/v'")))
        }

        @JvmStatic @AfterAll
        fun stop() { s.close(); http.stop(0) }
    }

    @Test
    fun updateCheck() {
        s.awaitOutput("有新版本可用: §a1.09")
        // With 1.08 served, the same check must report the current version as up to date.
        answer = """{"intV": 1.08}"""
        ServiceManager.checkUp()
        s.awaitOutput("当前已是最新版本")
    }

    @Test
    fun filesReloadWhileRunning() {
        val data = s.join("Steve")
        s.join("Alex")
        val settings = File(s.dataFolder, "settings.yml")
        // Turns debug on and shrinks the visible distance from 32 to 2.
        settings.writeText(settings.readText().replace("debug: false", "debug: true")
            .replace("visibleByDistance: 32.0", "visibleByDistance: 2.0"))
        val menu = File(s.dataFolder, "menu.yml")
        menu.writeText(menu.readText().replace("'&8时装管理'", "'&8NewTitle'"))
        s.await("settings reload") { SetTings.deBug }
        assertEquals(2.0, SetTings.setConfig.visibleByDistance)
        s.run("/cos add hat_crown Steve")
        // With debug on, the add prints Steve's data as JSON starting with his uuid.
        s.awaitOutput("[§cDeBug§8]§7 {\"uuid\":\"${data.uuid}\"")
        s.awaitOutput("检测到菜单修改")
        // A sneaking right-click on Steve opens the menu, whose title must now be the edited one.
        s.run("sneak Alex on")
        s.run("rightclick Alex Steve")
        assertTrue("NewTitle" in s.run("show Alex").first())
    }
}
