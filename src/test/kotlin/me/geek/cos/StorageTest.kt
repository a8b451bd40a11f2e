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
        /**
         * The folder or jar the plugin's classes were loaded from, passed to Main as the plugin.
         */
        private val classes = File(GeekCosmetics::class.java.protectionDomain.codeSource.location.toURI())
        /**
         * Uses the same java binary and classpath as the test JVM; stderr is merged into stdout so
         * the one reader sees all output.
         */
        private val process = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path, "-cp", System.getProperty("java.class.path"),
            "org.bukkit.craftbukkit.Main", classes.path, "--dir", dir.path
        ).redirectErrorStream(true).start()
        /**
         * The reader thread appends while poll reads, so a copy-on-write list is used.
         */
        private val lines = java.util.concurrent.CopyOnWriteArrayList<String>()

        init {
            // Draining the output keeps the child from blocking on a full pipe; as a daemon, the
            // thread does not keep the test JVM alive.
            Thread { process.inputStream.bufferedReader().forEachLine { lines += it } }.apply { isDaemon = true }.start()
        }

        /**
         * The newline ends the console command and flush sends it at once.
         */
        fun send(line: String) = process.outputStream.run { write("$line\n".toByteArray()); flush() }

        /** Sends [line] every half second until one of [answers] is printed after it; returns that answer. */
        fun poll(line: String, vararg answers: String): String {
            // Each 500 ms round notes the line count before sending, so only output after this
            // send is searched, every 20 ms. Resending covers a server not yet ready; e.g.
            // poll(add, "成功给予", "已拥有") returns whichever shows first.
            val end = System.currentTimeMillis() + 30_000
            while (System.currentTimeMillis() < end) {
                val from = lines.size
                send(line)
                val stop = System.currentTimeMillis() + 500
                while (System.currentTimeMillis() < stop) {
                    // Lines are searched oldest first, and within a line the answers in the given
                    // order.
                    lines.drop(from).firstNotNullOfOrNull { l -> answers.firstOrNull { it in l } }?.let { return it }
                    Thread.sleep(20)
                }
            }
            error("no answer to '$line' in: $lines")
        }

        override fun close() {
            send("stop")
            // stop must end the process within 30 s, or the check fails.
            check(process.waitFor(30, java.util.concurrent.TimeUnit.SECONDS)) { "server did not stop" }
        }
    }

    /** A fresh server folder, with [settings] as its settings.yml when given. */
    private fun serverDir(settings: String?): File = Files.createTempDirectory("geekcos").toFile().also { dir ->
        settings?.let { File(dir, "plugins/GeekCosmetics/settings.yml").apply { parentFile.mkdirs() }.writeText(it) }
    }

    /**
     * With null settings, no settings.yml is written. The first process must answer "成功给予" (a
     * fresh grant), and the quit and stop follow. The second process must answer "已拥有", which it
     * can only know from storage.
     */
    private fun keepsCosmeticOverRestart(settings: String?): File {
        val dir = serverDir(settings)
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
        // Runs after both processes have stopped; only the first row is checked, and its data
        // bytes are read as text.
        DriverManager.getConnection("jdbc:sqlite:${File(dir, "plugins/GeekCosmetics/data.db")}").use { c ->
            val row = c.createStatement().executeQuery("select `user`, `data` from player_cos_data")
            assertTrue(row.next())
            assertEquals("Steve", row.getString("user"))
            assertTrue("hat_crown" in String(row.getBytes("data")))
        }
    }

    private fun mysql() = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/geekcos_test", "geekcos", "geekcos")

    /**
     * Four edits to the shipped settings; settings fails if any old text is missing.
     */
    private val mysqlSettings = TestServer.settings(
        "use_type: sqlite" to "use_type: mysql", "database: geekcos" to "database: geekcos_test",
        "user: root" to "user: geekcos", "password: ''" to "password: geekcos"
    )

    /**
     * Removes rows left by an earlier MySQL test.
     */
    private fun dropTable() = mysql().use { it.createStatement().execute("drop table if exists player_cos_data") }

    /** Write-locks the table until [waiting] of the plugin's statements wait for it, or 10 s pass. */
    private fun holdLock(waiting: Int): Thread {
        // holdLock returns only after the lock is held, so commands sent next meet a locked table.
        val locked = java.util.concurrent.CountDownLatch(1)
        return Thread {
            mysql().use { c ->
                val st = c.createStatement()
                st.execute("lock tables player_cos_data write")
                locked.countDown()
                val end = System.currentTimeMillis() + 10_000
                // Counts other connections whose running statement mentions the table, polling
                // every 20 ms. This connection is excluded, since its own query contains the name
                // too; the lock is released at waiting such statements or after 10 s.
                while (System.currentTimeMillis() < end && st.executeQuery("select count(*) from information_schema.processlist " +
                        "where info like '%player_cos_data%' and id <> connection_id()").run { next(); getInt(1) } < waiting) Thread.sleep(20)
                st.execute("unlock tables")
            }
        }.apply { start(); locked.await() }
    }

    @Test
    fun `a cosmetic survives quit and restart in MySQL`() {
        dropTable()
        keepsCosmeticOverRestart(mysqlSettings)
    }

    @Test
    fun `a quick rejoin and a stop write the saves still waiting from quits`() {
        dropTable()
        var lock: Thread
        ConsoleProcess(serverDir(mysqlSettings)).use {
            it.send("join Ann")
            it.send("join Steve")
            it.poll("/cos add hat_crown Ann", "成功给予")
            it.poll("/cos add hat_crown Steve", "成功给予")
            // Holds the table until two plugin statements wait on it.
            lock = holdLock(2)
            // Ann's save holds the update loop at the lock; Steve's waits behind it
            it.send("/cos add pack_wings Ann")
            it.send("/cos add pack_wings Steve")
            // Steve quits and rejoins while his save is still queued behind the lock.
            it.send("quit Steve")
            it.send("join Steve")
            lock.join()
            // The rejoined Steve must already own pack_wings, so the queued save was not lost or
            // overwritten by the rejoin's load.
            assertEquals("已拥有", it.poll("/cos add pack_wings Steve", "成功给予", "已拥有"))
            lock = holdLock(2)
            it.send("/cos add sole_star Ann")
            it.send("/cos add sole_star Steve")
            // Both saves are held again when the quits and then the stop arrive.
            it.send("quit Ann")
            it.send("quit Steve")
        }
        lock.join()
        mysql().use { c ->
            val rows = c.createStatement().executeQuery("select `data` from player_cos_data")
            // Reads exactly two rows; each must contain sole_star.
            repeat(2) { assertTrue(rows.next() && "sole_star" in String(rows.getBytes("data"))) }
        }
    }

    @Test
    fun `the queue consumers block while idle and a new start replaces them`() {
        TestServer().use { server ->
            fun consumers() = Thread.getAllStackTraces().filter { (_, stack) ->
                stack.any { it.className.startsWith(DataManager::class.java.name + "\$start") }
            }.keys
            // Two consumers in WAITING means blocked while idle; a timed poll would show
            // TIMED_WAITING and fail.
            server.await("two idle consumers") { consumers().size == 2 && consumers().all { it.state == Thread.State.WAITING } }
            // The count is back to two only after the earlier pair has ended.
            DataManager.start()
            server.await("the old consumers to end") { consumers().size == 2 && consumers().all { it.state == Thread.State.WAITING } }
            // Joining still loads data, because join waits for getBasicData.
            server.join("Steve")
        }
    }
}
