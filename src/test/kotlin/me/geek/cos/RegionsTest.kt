/*
 * Tests the fitting regions. It covers making a region with two clicks, entering and leaving one,
 * and turning the NPC with clicks. The region constant, used by MenusTest as well, is a box from
 * 100 60 100 to 110 70 110 with the NPC at 105 64 105. enter and packets are shared helpers.
 * Packets are compared by their toString text. All tests share one server, so each uses its own
 * player.
 */
package me.geek.cos

import me.geek.cos.api.CosmeticType
import me.geek.cos.common.entity.PlayerCosmeticData
import me.geek.cos.regions.RegionsManager
import org.bukkit.Bukkit
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File

class RegionsTest {

    companion object {
        // loaded at start: 100..110, NPC point 105 64 105
        val region = """
            regions:
              uuid: 00000000-0000-0000-0000-0000000000aa
              world: world
              displayName: fitting
              info: []
              minPoints: {world: world, x: 100.0, y: 60.0, z: 100.0}
              maxPoints: {world: world, x: 110.0, y: 70.0, z: 110.0}
              regionsNPCPoints: {world: world, x: 105.0, y: 64.0, z: 105.0, yaw: 0.0, pitch: 0.0}
              regionsAction: {condition: '', normal: tell "in", leave: tell "out", deny: ''}
        """.trimIndent()
        lateinit var s: TestServer

        @JvmStatic @BeforeAll
        fun start() { s = TestServer(mapOf("regions/00000000-0000-0000-0000-0000000000aa.yml" to region)) }

        @JvmStatic @AfterAll
        fun stop() = s.close()

        /** Joins [name] with a hat and a pack and walks him onto the NPC of the loaded region. */
        fun enter(s: TestServer, name: String): PlayerCosmeticData {
            val data = s.join(name)
            s.run("/cos add hat_crown $name")
            s.run("/cos add pack_wings $name")
            val id = Bukkit.getPlayerExact(name)!!.entityId
            // Waits until the hat shows on the player himself, so a later AIR packet for him
            // proves the hat was moved to the NPC.
            s.await("hat on $name") { packets(name).any { "id=$id, slots={HEAD=ItemStack{GOLDEN_HELMET" in it } }
            s.run("move $name 105 64 105")
            // Two carried cosmetics: the hat and the pack.
            s.await("NPC of $name") { data.bureauNPC?.carrier?.cosmeticCarrier?.size == 2 }
            return data
        }

        fun packets(name: String) = (Bukkit.getPlayerExact(name) as CraftPlayer).receivedPackets.map { it.toString() }
    }

    @Test
    fun createByTwoClicks() {
        s.join("Admin")
        s.run("op Admin")
        s.run("as Admin /cos createRegions hall")
        // The first click only stores a corner; no region exists until the second.
        s.run("leftclick Admin 0 60 300")
        assertNull(RegionsManager.getRegions("hall"))
        s.run("leftclick Admin 10 70 310")
        val reg = RegionsManager.getRegions("hall")!!
        // The corners are kept as clicked, the first as min and the second as max.
        assertEquals(listOf(0.0, 60.0, 300.0, 10.0, 70.0, 310.0),
            listOf(reg.minPoints!!.x, reg.minPoints!!.y, reg.minPoints!!.z, reg.maxPoints!!.x, reg.maxPoints!!.y, reg.maxPoints!!.z))
        val titles = (Bukkit.getPlayerExact("Admin") as CraftPlayer).titles.joinToString()
        assertTrue("设置第一个点" in titles && "设置第二个点" in titles && "设置成功" in titles, titles)
        val file = File(s.dataFolder, "regions/${reg.uuid}.yml")
        assertTrue(file.readText().contains("hall"))
        // the selection is over: a further click makes no region
        s.run("leftclick Admin 50 60 350")
        // Two regions: the one loaded at start plus "hall".
        assertEquals(2, RegionsManager.regionCache.size)
        s.run("move Admin 5 64 305")
        // Moves the NPC point to where Admin stands, 5 64 305, and writes it to the file.
        s.run("as Admin /cos setRegions hall regionsNPCPoints")
        assertTrue("x: 5.0" in file.readText().substringAfter("regionsNPCPoints"))
        s.run("/cos delRegions hall")
        assertNull(RegionsManager.getRegions("hall"))
        // Deleting a region also removes its file.
        assertTrue(!file.exists())
    }

    @Test
    fun enterAndLeave() {
        val data = enter(s, "Steve")
        val npc = data.bureauNPC!!
        s.awaitOutput("[Steve] chat: in")
        // Two hologram lines are sent to the player in the region.
        s.await("holograms") { packets("Steve").count { "SHIFT_点击" in it || "向左旋转" in it } == 2 }
        val received = packets("Steve")
        assertTrue(received.any { it.startsWith("PacketPlayOutNamedEntitySpawn{id=${npc.entityId},") })
        assertTrue(received.any { "id=${npc.entityId}, slots={HEAD=ItemStack{GOLDEN_HELMET" in it })
        // the hat left the player himself
        val id = Bukkit.getPlayerExact("Steve")!!.entityId
        assertTrue(received.any { "id=$id, slots={HEAD=ItemStack{AIR" in it })
        // 200 64 200 is outside the box, which fires the leave action.
        s.run("move Steve 200 64 200")
        s.awaitOutput("[Steve] chat: out")
        s.await("NPC removed") { packets("Steve").any { it == "PacketPlayOutEntityDestroy{ids=[${npc.entityId}]}" } }
        assertNull(data.bureauNPC)
        // The last head packet for Steve again shows his own hat.
        s.await("hat back on Steve") { packets("Steve").last { "id=$id, slots={HEAD" in it }.contains("GOLDEN_HELMET") }
        assertEquals("hat_crown", data.carrierManager!!.cosmeticCarrier[CosmeticType.HEAD]?.sourceComponent?.node)
        assertEquals("pack_wings", data.carrierManager!!.cosmeticCarrier[CosmeticType.PACK]?.sourceComponent?.node)
    }

    @Test
    fun clicksTurnTheNpc() {
        val npc = enter(s, "Bob").bureauNPC!!
        // Attacking turns the NPC 15° left, to −15; each interact turns it 15° right, so two of
        // them go from −15 to +15.
        s.run("use Bob ${npc.entityId} attack")
        s.await("left turn") { npc.location.yaw == -15f }
        s.run("use Bob ${npc.entityId} interact")
        s.run("use Bob ${npc.entityId} interact")
        s.await("right turn") { npc.location.yaw == 15f }
        assertTrue(packets("Bob").any { it.startsWith("PacketPlayOutEntityTeleport{id=${npc.entityId},") })
        s.run("sneak Bob on")
        s.run("use Bob ${npc.entityId} attack")
        s.await("main menu") { "时装管理" in s.run("show Bob").first() }
        // While sneaking, an attack opens the menu and leaves the yaw unchanged.
        assertEquals(15f, npc.location.yaw)
    }
}
