package me.geek.cos

import me.geek.cos.common.entity.DataManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import java.sql.DriverManager

class StorageTest {

    /** The stand-in server's console in its own JVM, so that a second start is a real restart. */
    private class ConsoleProcess(dir: File) : AutoCloseable {
        private val classes = File(GeekCosmetics::class.java.protectionDomain.codeSource.location.toURI())
        private val process = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path, "-cp", System.getProperty("java.class.path"),
            "org.bukkit.craftbukkit.Main", classes.path, "--dir", dir.path
        ).redirectErrorStream(true).start()
        private val lines = java.util.concurrent.CopyOnWriteArrayList<String>()

        init {
            Thread { process.inputStream.bufferedReader().forEachLine { lines += it } }.apply { isDaemon = true }.start()
        }

        fun send(line: String) = process.outputStream.run { write("$line\n".toByteArray()); flush() }

        /** Sends [line] every half second until one of [answers] is printed after it; returns that answer. */
        fun poll(line: String, vararg answers: String): String {
            val end = System.currentTimeMillis() + 30_000
            while (System.currentTimeMillis() < end) {
                val from = lines.size
                send(line)
                val stop = System.currentTimeMillis() + 500
                while (System.currentTimeMillis() < stop) {
                    lines.drop(from).firstNotNullOfOrNull { l -> answers.firstOrNull { it in l } }?.let { return it }
                    Thread.sleep(20)
                }
            }
            error("no answer to '$line' in: $lines")
        }

        override fun close() {
            send("stop")
            check(process.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) { "server did not stop" }
        }
    }

    private fun keepsCosmeticOverRestart(settings: String?): File {
        val dir = Files.createTempDirectory("geekcos").toFile()
        settings?.let { File(dir, "plugins/GeekCosmetics/settings.yml").apply { parentFile.mkdirs() }.writeText(it) }
        ConsoleProcess(dir).use {
            it.send("join Steve")
            assertEquals("成功给予", it.poll("/cos add hat_crown Steve", "成功给予", "已拥有"))
            it.send("quit Steve")
        }
        ConsoleProcess(dir).use {
            it.send("join Steve")
            assertEquals("已拥有", it.poll("/cos add hat_crown Steve", "成功给予", "已拥有"))
        }
        return dir
    }

    @Test
    fun `a cosmetic survives quit and restart in SQLite`() {
        val dir = keepsCosmeticOverRestart(null)
        DriverManager.getConnection("jdbc:sqlite:${File(dir, "plugins/GeekCosmetics/data.db")}").use { c ->
            val row = c.createStatement().executeQuery("select `user`, `data` from player_cos_data")
            assertTrue(row.next())
            assertEquals("Steve", row.getString("user"))
            assertTrue("hat_crown" in String(row.getBytes("data")))
        }
    }

    @Test
    fun `a cosmetic survives quit and restart in MySQL`() {
        DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/geekcos_test", "geekcos", "geekcos").use {
            it.createStatement().execute("drop table if exists player_cos_data")
        }
        keepsCosmeticOverRestart(
            TestServer.settings(
                "use_type: sqlite" to "use_type: mysql", "database: geekcos" to "database: geekcos_test",
                "user: root" to "user: geekcos", "password: ''" to "password: geekcos"
            )
        )
    }

    @Test
    fun `the queue consumers block while idle and a new start replaces them`() {
        TestServer().use { server ->
            fun consumers() = Thread.getAllStackTraces().filter { (_, stack) ->
                stack.any { it.className.startsWith(DataManager::class.java.name + "\$start") }
            }.keys
            server.await("two idle consumers") { consumers().size == 2 && consumers().all { it.state == Thread.State.WAITING } }
            DataManager.start()
            server.await("the old consumers to end") { consumers().size == 2 && consumers().all { it.state == Thread.State.WAITING } }
            server.join("Steve")
        }
    }
}
