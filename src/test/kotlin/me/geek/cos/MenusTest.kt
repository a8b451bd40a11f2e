/*
 * Drives the bureau NPC menus through TestServer commands: sneak, use and click act as the player,
 * and show returns the open inventory as lines. The first of those lines is the title, and each
 * later line reads "slot: item". The server loads the region from RegionsTest and a colour menu
 * with extra colours. RegionsTest.enter puts each player on the NPC holding hat_crown and
 * pack_wings.
 */
package me.geek.cos

import me.geek.cos.api.CosmeticType
import me.geek.cos.common.carrier.BureauNPC
import org.bukkit.Bukkit
import org.bukkit.Color
import org.bukkit.inventory.meta.LeatherArmorMeta
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class MenusTest {

    companion object {
        lateinit var s: TestServer

        @JvmStatic @BeforeAll
        fun start() {
            // seven more main colours than the shipped three: two pages of the nine '#' slots
            val colours = (1..7).joinToString("") { "    - name: 'c$it'\n      main: '#00000$it'\n      sub: ['#11111$it']\n" }
            s = TestServer(mapOf("regions/00000000-0000-0000-0000-0000000000aa.yml" to RegionsTest.region,
                "colorMenu.yml" to TestServer::class.java.getResource("/colorMenu.yml")!!.readText() + colours))
        }

        @JvmStatic @AfterAll
        fun stop() = s.close()
    }

    private fun show(name: String) = s.run("show $name")
    /**
     * Returns "" for an empty slot, so an empty string means nothing is in that slot.
     */
    private fun slot(lines: List<String>, i: Int) = lines.firstOrNull { it.startsWith("$i: ") } ?: ""

    /** The NPC's main menu, then 'S', then the hat class: returns the hat list. */
    private fun hatList(name: String, npc: BureauNPC, main: (List<String>) -> Unit = {}): List<String> {
        s.run("sneak $name on")
        // Attacking while sneaking opens the menu; without sneaking the same click turns the NPC.
        s.run("use $name ${npc.entityId} attack")
        s.await("main menu") { "时装管理" in show(name).first() }
        main(show(name))
        // Slot 4 of the main menu opens the classes, and slot 10 there opens hats.
        s.run("click $name 4")
        assertTrue("时装分类" in show(name).first())
        s.run("click $name 10")
        return show(name).also { assertTrue("时装列表 - 帽子" in it.first()) }
    }

    @Test
    fun mainClassInfoTryOn() {
        val npc = RegionsTest.enter(s, "Steve").bureauNPC!!
        val list = hatList("Steve", npc) {
            // Main menu: head in 16, pack in 25, the skull in 22; an empty class shows a gray
            // pane.
            assertTrue("GOLDEN_HELMET" in slot(it, 16) && "ELYTRA" in slot(it, 25) && "PLAYER_HEAD" in slot(it, 22))
            assertTrue("GRAY_STAINED_GLASS_PANE" in slot(it, 34))
        }
        // Slot 0 holds the worn crown and slot 1 holds hat_leather, which is not owned.
        assertTrue("已穿戴" in slot(list, 0) && "未拥有" in slot(list, 1), list.toString())
        // A left click tries the hat on the NPC only; a right click takes it off, so the NPC's
        // head packet shows AIR.
        s.run("click Steve 1 LEFT")
        assertEquals("hat_leather", npc.getSource(CosmeticType.HEAD)?.node)
        val again = hatList("Steve", npc) { assertTrue("LEATHER_HELMET" in slot(it, 16)) }
        assertTrue("未穿戴" in slot(again, 0) && "正在试穿" in slot(again, 1), again.toString())
        s.run("click Steve 1 RIGHT")
        assertNull(npc.getSource(CosmeticType.HEAD))
        assertTrue(RegionsTest.packets("Steve").last { "id=${npc.entityId}, slots={HEAD" in it }.contains("AIR"))
    }

    @Test
    fun colourChange() {
        val npc = RegionsTest.enter(s, "Alex").bureauNPC!!
        hatList("Alex", npc)
        // The first shift-left click tries the hat on; the second opens the colour menu.
        s.run("click Alex 1 SHIFT_LEFT")
        assertEquals("hat_leather", npc.getSource(CosmeticType.HEAD)?.node)
        s.run("click Alex 1 SHIFT_LEFT")
        assertTrue("时装上色" in show("Alex").first())
        // Slot 9 picks a main colour, which fills its sub colours; slot 27 then picks one of them.
        s.run("click Alex 9")
        val menu = show("Alex")
        assertTrue("#eb2831" in slot(menu, 22) && "#ff0000" in slot(menu, 27) && "#ff6464" in slot(menu, 29), menu.toString())
        s.run("click Alex 27")
        assertEquals("#ff0000", npc.getSource(CosmeticType.HEAD)!!.color)
        // Slot 4 holds the preview, which is dyed along with the NPC's hat.
        val preview = Bukkit.getPlayerExact("Alex")!!.openInventory.topInventory.getItem(4)!!
        assertEquals(Color.fromRGB(0xff0000), (preview.itemMeta as LeatherArmorMeta).color)
        assertTrue(RegionsTest.packets("Alex").last { "id=${npc.entityId}, slots={HEAD" in it }.contains("color=#FF0000"))
        // on the next page a main colour fills the menu on screen
        s.run("click Alex 26")
        s.run("click Alex 9")
        val next = show("Alex")
        assertTrue("#000007" in slot(next, 22) && "#111117" in slot(next, 27), next.toString())
    }

    @Test
    fun colourRefused() {
        val npc = RegionsTest.enter(s, "Bob").bureauNPC!!
        hatList("Bob", npc)
        // Shift-left on the crown is refused, and the hat list stays open.
        s.run("click Bob 0 SHIFT_LEFT")
        s.awaitOutput("[Bob] chat: §c该时装不允许上色")
        assertTrue("时装列表" in show("Bob").first())
    }

    @Test
    fun viewAnotherPlayer() {
        s.join("Dave")
        s.run("/cos add hat_crown Dave")
        s.join("Eve")
        s.run("rightclick Eve Dave")
        // Without sneaking, right-clicking another player opens no menu.
        assertEquals("Crafting", show("Eve").first())
        s.run("sneak Eve on")
        s.run("rightclick Eve Dave")
        val menu = show("Eve")
        assertTrue("时装管理" in menu.first() && "GOLDEN_HELMET" in slot(menu, 16), menu.toString())
        // no class menu for a viewer
        assertEquals("", slot(menu, 4))
    }
}
