/*
 * Tests the /cos add and del commands against one TestServer that is shared by the whole class.
 * Because the server is shared, each test joins its own player name. TestServer.run returns the
 * output lines of a command, and the PlayerCosmeticData from join is checked directly.
 */
package me.geek.cos

import org.bukkit.Bukkit
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class CommandsTest {

    companion object {
        lateinit var s: TestServer

        @JvmStatic @BeforeAll
        fun start() { s = TestServer() }

        @JvmStatic @AfterAll
        fun stop() = s.close()
    }

    /**
     * Reads the chat lines that this player's CraftPlayer has collected.
     */
    private fun chat(name: String) = (Bukkit.getPlayerExact(name) as CraftPlayer).chat

    @Test
    fun grantAndTake() {
        val data = s.join("Steve")
        // Without a duration the grant is permanent, and the message says so before the success
        // line.
        assertEquals(listOf("[Steve] chat: §a你获得了时装 §fhat_crown §a有效期: §f永久", "成功给予"),
            s.run("/cos add hat_crown Steve"))
        // After a grant the cosmetic is both owned and put in the head slot.
        assertTrue(data.hasCosmetic("hat_crown"))
        assertEquals("hat_crown", data.head.cosmetic?.node)
        assertEquals(listOf("删除玩家时装成功"), s.run("/cos del hat_crown Steve"))
        assertFalse(data.hasCosmetic("hat_crown"))
        assertNull(data.head.cosmetic)
    }

    @Test
    fun timedCosmeticExpires() {
        val data = s.join("Tim")
        // A two-second duration, so the grant message shows an expiry time instead of "permanent".
        val out = s.run("/cos add pack_wings Tim 2s")
        assertTrue("pack_wings" in out[0] && "永久" !in out[0] && out[1] == "成功给予", out.toString())
        assertEquals("pack_wings", data.pack.cosmetic?.node)
        // The expiry notice comes first; removal is awaited separately because it may follow
        // later.
        s.awaitOutput("[Tim] chat: §c你的时装 §f§b翅膀 §c已到期")
        s.await("removal") { !data.hasCosmetic("pack_wings") }
        assertNull(data.pack.cosmetic)
    }

    @Test
    fun refusalsAndReload() {
        val data = s.join("Alex")
        s.run("/cos add hat_flower Alex")
        assertEquals(listOf("目标玩家已拥有该时装"), s.run("/cos add hat_flower Alex"))
        assertEquals(listOf("玩家不存在"), s.run("/cos add hat_flower Nobody"))
        assertEquals(listOf("玩家不存在"), s.run("/cos del hat_flower Nobody"))
        // An unknown node is rejected while the arguments are parsed, before the command body
        // runs.
        assertTrue(s.run("/cos add nosuchnode Alex").any { "Invalid argument" in it })
        // taking what is not owned answers nothing
        assertEquals(emptyList<String>(), s.run("/cos del sole_star Alex"))
        // without geek.cos.admin nothing runs
        listOf("/cos add sole_star Alex", "/cos del hat_flower Alex", "/cos reload").forEach {
            // Prefixing "as Alex" runs the command as the player, who lacks geek.cos.admin,
            // instead of as the console.
            s.run("as Alex $it")
        }
        assertEquals(3, chat("Alex").count { "permission" in it })
        assertTrue(data.hasCosmetic("hat_flower") && !data.hasCosmetic("sole_star"))
        // The reload reports nine cosmetic configs loaded.
        assertTrue(s.run("/cos reload").any { "加载 §f9 §7个时装配置" in it })
        // Tab completion from the console lists the nodes after "add" and player names after a
        // node.
        assertTrue(s.run("tab console /cos add ").joinToString().contains("hat_crown, hat_leather"))
        assertTrue("Alex" in s.run("tab console /cos add hat_crown ").joinToString())
    }
}
