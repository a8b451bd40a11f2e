package me.geek.cos

import me.geek.cos.common.entity.DataManager
import me.geek.cos.common.entity.PlayerCosmeticData
import org.bukkit.Bukkit
import org.bukkit.craftbukkit.CraftServer
import org.bukkit.craftbukkit.Main
import java.io.File
import java.nio.file.Files

/**
 * Test helper: the stand-in server with this plugin (its compiled classes), in a fresh temporary
 * folder. [files] are written into plugins/GeekCosmetics before the start (path -> text).
 */
class TestServer(files: Map<String, String> = emptyMap(), vararg standIns: String) : AutoCloseable {

    /**
     * Each instance gets its own temporary folder, which close() deletes.
     */
    val folder: File = Files.createTempDirectory("geekcos").toFile()
    val dataFolder = File(folder, "plugins/GeekCosmetics")
    val server: CraftServer

    init {
        // The files are written before the start so the plugin reads them when it enables. mkdirs
        // covers nested paths such as cos/test.yml.
        files.forEach { (path, text) -> File(dataFolder, path).apply { parentFile.mkdirs() }.writeText(text) }
        val classes = File(GeekCosmetics::class.java.protectionDomain.codeSource.location.toURI())
        server = Main.start(folder, classes, *standIns)
    }

    /** Runs one console line and returns what it printed. */
    fun run(line: String): List<String> = server.console(line)

    /** Waits, at most [timeoutMs], until [condition] holds. */
    fun await(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        // The condition is checked before any sleep, so one that already holds returns at once.
        // Otherwise it polls every 20 ms and fails with a message naming what.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Waits until the server has printed a line containing [text], and returns it. */
    fun awaitOutput(text: String, timeoutMs: Long = 15_000): String {
        await("output '$text'", timeoutMs) { server.output().any { text in it } }
        return server.output().first { text in it }
    }

    /** Joins [name] and waits until the plugin has loaded his data. */
    fun join(name: String): PlayerCosmeticData {
        // Player data is loaded asynchronously after the join, so wait until DataManager has it.
        run("join $name")
        val uuid = Bukkit.getPlayerExact(name)!!.uniqueId
        await("data of $name") { DataManager.getBasicData(uuid) != null }
        return DataManager.getBasicData(uuid)!!
    }

    override fun close() {
        // The server is stopped first so that nothing is still writing into the folder when it is
        // deleted.
        server.stop()
        folder.deleteRecursively()
    }

    companion object {
        /** The shipped settings.yml with [edits] applied (old text -> new text). */
        fun settings(vararg edits: Pair<String, String>): String {
            // check fails with the missing old text, so a change to the shipped file breaks the
            // test instead of silently keeping the default. Edits apply in order, each to the
            // result of the one before.
            var text = TestServer::class.java.getResource("/settings.yml")!!.readText()
            edits.forEach { (old, new) -> check(old in text) { old }; text = text.replace(old, new) }
            return text
        }
    }
}
