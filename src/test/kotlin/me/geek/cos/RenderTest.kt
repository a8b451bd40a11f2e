/*
 * Checks that cosmetics a player wears reach other players, and the wearer, as the right packets.
 * One server is started per class with cos/test.yml defining five cosmetics, one for each type
 * under test. Each test joins players, places them with console commands, adds cosmetics and then
 * polls the packets each player has received. A player's packet list keeps growing for the whole
 * run, so the checks count occurrences (a second spawn means "shown again"), and each test uses
 * its own player names.
 */
package me.geek.cos

import me.geek.cos.api.CosmeticType
import me.geek.cos.api.CosmeticType.*
import net.minecraft.network.protocol.game.*
import net.minecraft.world.entity.EnumItemSlot
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class RenderTest {

    companion object {
        /**
         * Shared by both tests; it is created in start and closed in stop.
         */
        lateinit var s: TestServer

        /**
         * Builds one YAML entry indented under "cosmetics:". For example, cos("t_hat", "HEAD",
         * "GOLDEN_HELMET") gives node t_hat with type HEAD, a golden helmet and the display name
         * 'Hi', which the metadata check later searches for.
         */
        private fun cos(node: String, type: String, mat: String) =
            "  $node:\n    type: $type\n    itemStack:\n      material: $mat\n      name: 'Hi'\n"

        @JvmStatic @BeforeAll
        fun start() {
            s = TestServer(mapOf("cos/test.yml" to "cosmetics:\n" + cos("t_hat", "HEAD", "GOLDEN_HELMET") +
                    cos("t_pack", "PACK", "ELYTRA") + cos("t_balloon", "BALLOON", "RED_WOOL") +
                    cos("t_sole", "SOLE", "NETHER_STAR") + cos("t_sing", "SING", "PAPER")))
        }

        @JvmStatic @AfterAll
        fun stop() = s.close()
    }

    /**
     * Every packet sent to this player since he joined, in order.
     */
    private fun packets(name: String) = (Bukkit.getPlayerExact(name) as CraftPlayer).receivedPackets
    private fun eid(name: String) = Bukkit.getPlayerExact(name)!!.entityId
    /**
     * Gives the head-slot material of each equipment packet for entity id, in the order sent, so
     * counting AIR counts how often the head was cleared; a packet without a HEAD slot makes the
     * !! throw.
     */
    private fun List<Any>.equipment(id: Int) = filterIsInstance<PacketPlayOutEntityEquipment>().filter { it.id == id }.map { it.slots[EnumItemSlot.HEAD]!!.type }
    /**
     * Counts the destroy packets whose id list contains id.
     */
    private fun List<Any>.destroyed(id: Int) = filterIsInstance<PacketPlayOutEntityDestroy>().count { id in it.ids }

    @Test
    fun viewerSeesEachCosmetic() {
        val data = s.join("Steve")
        s.join("Alex")
        s.run("move Alex 3 64 3")
        listOf("t_hat", "t_pack", "t_balloon", "t_sole", "t_sing").forEach { s.run("/cos add $it Steve") }
        val carriers = data.carrierManager!!.cosmeticCarrier
        // Carrier ids come from the owner's data after the adds; a type without a carrier fails at
        // the !!.
        fun id(t: CosmeticType) = carriers[t]!!.getEntityId()
        val owner = eid("Steve")
        val balloon = id(BALLOON)
        // Waits until the owner carries three passengers and the balloon has moved, so the
        // snapshot below already holds every packet the assertions need.
        s.await("all carriers mounted and the balloon moving") {
            packets("Alex").any { it is PacketPlayOutMount && it.vehicle == owner && it.passengers.size == 3 } &&
                    packets("Alex").any { it is PacketPlayOutEntityTeleport && it.id == balloon }
        }
        val alex = packets("Alex")
        assertEquals(listOf(Material.GOLDEN_HELMET), alex.equipment(owner))
        // Maps entity id to the spawned type's name; a later spawn of the same id would overwrite
        // an earlier one.
        val spawns = alex.filterIsInstance<PacketPlayOutSpawnEntity>().associate { it.id to it.type.name }
        assertEquals("armor_stand", spawns[id(PACK)])
        assertEquals("armor_stand", spawns[id(SOLE)])
        assertEquals("zombie", spawns[balloon])
        assertEquals(listOf(Material.ELYTRA), alex.equipment(id(PACK)))
        assertEquals(listOf(Material.NETHER_STAR), alex.equipment(id(SOLE)))
        assertEquals(listOf(Material.RED_WOOL), alex.equipment(balloon))
        // The first mount on the owner must already list both the pack and the sole carriers.
        val mount = alex.filterIsInstance<PacketPlayOutMount>().first { it.vehicle == owner }
        assertTrue(mount.passengers.toList().containsAll(listOf(id(PACK), id(SOLE))))
        // The balloon is leashed, with the balloon as the attached entity and the owner as the
        // holder.
        assertTrue(alex.any { it is PacketPlayOutAttachEntity && it.attached == balloon && it.holding == owner })
        // the balloon floats beside the owner, where it spawned, not at his feet
        assertTrue(alex.filterIsInstance<PacketPlayOutEntityTeleport>().first { it.id == balloon }.y > 65.0)
        // the name tag: others see it, the owner does not
        fun named(p: List<Any>) = p.any { it is PacketPlayOutEntityMetadata && it.id == id(SING) && "Hi" in it.toString() }
        // named looks for a metadata packet of the SING carrier whose text contains the cosmetic's
        // name 'Hi'.
        assertTrue(named(alex))
        assertFalse(named(packets("Steve")))
    }

    @Test
    fun distanceLookAndGameMode() {
        val data = s.join("Bob")
        s.join("Eve")
        s.run("move Eve 3 64 3")
        s.run("/cos add t_hat Bob")
        s.run("/cos add t_pack Bob")
        val bob = eid("Bob")
        val pack = data.carrierManager!!.cosmeticCarrier[PACK]!!.getEntityId()
        // The count grows over the test: 1 means first shown, 2 means shown again after a removal.
        fun spawned(name: String) = packets(name).count { it is PacketPlayOutSpawnEntity && it.id == pack }
        s.await("pack shown") { spawned("Eve") == 1 }
        s.run("move Eve 100 64 100")
        // Leaving the distance must both destroy the pack carrier and clear Bob's head slot to AIR
        // for Eve.
        s.await("taken away beyond the distance") { packets("Eve").destroyed(pack) == 1 && Material.AIR in packets("Eve").equipment(bob) }
        s.run("move Eve 3 64 3")
        s.await("shown again") { spawned("Eve") == 2 }
        // looking steeply down hides the pack from the owner only
        s.run("move Bob 0 64 0 0 75")
        s.await("hidden from the owner") { packets("Bob").destroyed(pack) == 1 }
        // Eve's destroy count is still the one from leaving the distance, so the look-down hid the
        // pack only for Bob.
        assertEquals(1, packets("Eve").destroyed(pack))
        s.run("move Bob 0 64 0 0 0")
        s.await("back for the owner") { spawned("Bob") == 2 }
        s.run("gamemode Bob CREATIVE")
        // The second destroy and the second AIR head for Eve both come from creative mode.
        s.await("creative hides all") { packets("Eve").destroyed(pack) == 2 && packets("Eve").equipment(bob).count { it == Material.AIR } == 2 }
        s.run("gamemode Bob SURVIVAL")
        s.run("world Bob world_nether")
        // Waits for a PACK carrier with a new entity id; while the carrier is missing, ?.let
        // yields false and the wait goes on.
        s.await("rebuilt after a world change") { data.carrierManager!!.cosmeticCarrier[PACK]?.getEntityId().let { it != null && it != pack } }
    }
}
