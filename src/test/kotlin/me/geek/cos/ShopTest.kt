/*
 * Tests the cosmetics shop menu, the script actions run through KetherAPI, and region scripts. All
 * three run on one server that has the regions module switched on and a single region file. That
 * region reuses RegionsTest.region with its enter and leave scripts swapped, so entering spawns an
 * NPC and opens the hat shop, and leaving deletes the NPC. Menus are driven by the console
 * commands show and click, money sets a balance, and results are read from the printed chat lines
 * and the player's data.
 */
package me.geek.cos

import me.geek.cos.api.CosmeticManager
import me.geek.cos.api.CosmeticType
import me.geek.cos.kether.KetherAPI
import org.bukkit.Bukkit
import org.bukkit.craftbukkit.CraftEconomy
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

class ShopTest {

    companion object {
        /**
         * String.replace does nothing when the text is not found, so this must match
         * RegionsTest.region exactly, or regionScripts times out.
         */
        private val region = RegionsTest.region.replace("""normal: tell "in", leave: tell "out"""",
            "normal: 'regions npc spawn menu open shop hat', leave: 'regions npc delete'")
        lateinit var s: TestServer

        @JvmStatic @BeforeAll
        fun start() {
            // settings checks that the old text is present, so a changed shipped settings.yml
            // fails the start instead of leaving the module off.
            s = TestServer(mapOf("settings.yml" to TestServer.settings("moduleRegions: false" to "moduleRegions: true"),
                "regions/00000000-0000-0000-0000-0000000000aa.yml" to region))
        }

        @JvmStatic @AfterAll
        fun stop() = s.close()
    }

    /**
     * The first line show prints is the open menu's title.
     */
    private fun title(name: String) = s.run("show $name").first()

    @Test
    fun buying() {
        val data = s.join("Steve")
        s.join("Alex")
        s.run("perm Steve geek.cos.menu")
        s.run("perm Alex geek.cos.menu")
        s.run("as Steve /cos shop hat")
        val shown = s.run("show Steve")
        // shown[0] is the title; ware i follows on line i + 1, beginning "i: ".
        assertTrue("帽子商店" in shown[0])
        // the wares in index order, not owned yet
        listOf("王冠", "皮革帽", "翅膀", "红气球", "星光光环").forEachIndexed { i, n ->
            assertTrue(shown[i + 1].startsWith("$i: ") && n in shown[i + 1] && "未拥有" in shown[i + 1], shown[i + 1])
        }
        // With no money, the first click must report that 100 is needed and grant nothing.
        s.run("click Steve 0")
        s.awaitOutput("[Steve] chat: 金币不足, 需要 100")
        assertFalse(data.hasCosmetic("hat_crown"))
        s.run("money Steve 500")
        s.run("click Steve 0")
        s.awaitOutput("[Steve] chat: 购买成功: 王冠")
        s.await("granted") { data.hasCosmetic("hat_crown") }
        // 500 minus the price of 100 leaves 400.
        assertEquals(400.0, CraftEconomy.getBalance(Bukkit.getPlayerExact("Steve")!!.uniqueId))
        s.await("worn") { s.run("packets Steve").any { "HEAD=ItemStack{GOLDEN_HELMET" in it } }
        // Clicking an owned ware reports ownership, and the balance stays at 400.
        s.run("click Steve 0")
        s.awaitOutput("[Steve] chat: 你已拥有该时装")
        assertEquals(400.0, CraftEconomy.getBalance(Bukkit.getPlayerExact("Steve")!!.uniqueId))
        // Alex has the menu permission, yet opening a menu for another player is refused.
        assertTrue(s.run("as Alex /cos shop hat Steve").any { "你没有权限为其他人打开界面." in it })
    }

    @Test
    fun scriptActions() {
        val data = s.join("Sam")
        val p = Bukkit.getPlayerExact("Sam")!!
        // Blocks up to 5 s for the script's result; a failing script surfaces as
        // ExecutionException from get.
        fun eval(script: String, vararg v: Pair<String, Any?>) = KetherAPI.eval(p, script, *v).get(5, TimeUnit.SECONDS)
        eval("cos add \"hat_flower\"")
        assertTrue(data.hasCosmetic("hat_flower"))
        eval("cos del \"hat_flower\"")
        assertFalse(data.hasCosmetic("hat_flower"))

        // The balance goes 10, then 15 after give 5, stays 15 because take 100 exceeds it, then 10
        // after take 5; has 10 is true on an equal balance, and "eco", "eco get" and "eco balance"
        // all return it.
        s.run("money Sam 10")
        eval("eco give 5")
        assertEquals(15.0, eval("eco"))
        eval("eco take 100") // short: unchanged
        assertEquals(15.0, eval("eco get"))
        eval("eco take 5")
        assertEquals(10.0, eval("eco balance"))
        assertEquals(true, eval("eco has 10"))
        assertEquals(false, eval("eco has 11"))

        eval("menu open main")
        assertTrue("时装管理" in title("Sam"))
        eval("menu open class")
        assertTrue("时装分类" in title("Sam"))
        // The info menu reads a cosmetic class from the script context under "@CosmeticClass";
        // here it is the cached HEAD class.
        eval("menu open info", "@CosmeticClass" to CosmeticManager.cosmeticClassCache[CosmeticType.HEAD])
        assertTrue("时装列表" in title("Sam"))
        eval("menu open shop pack")
        assertTrue("背包商店" in title("Sam"))
        assertThrows<ExecutionException> { eval("menu open info") } // no class in the context
        // An unknown action yields false rather than an exception.
        assertEquals(false, eval("nonsense action"))
    }

    @Test
    fun regionScripts() {
        val data = s.join("Rita")
        // This spot lies inside the region, so the enter script spawns the NPC and opens the shop.
        s.run("move Rita 105 64 105")
        s.await("npc spawned") { data.bureauNPC != null }
        s.await("shop opened") { "帽子商店" in title("Rita") }
        s.run("move Rita 0 64 0")
        s.await("npc deleted") { data.bureauNPC == null }
        // Deleting the NPC sent Rita a destroy packet.
        assertTrue(s.run("packets Rita").any { "PacketPlayOutEntityDestroy" in it })
    }
}
