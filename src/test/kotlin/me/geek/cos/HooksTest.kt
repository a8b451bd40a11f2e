/*
 * Tests cosmetics whose items or models come from ItemsAdder and ModelEngine. The server starts
 * with those two plugin names and extra config files: four cosmetics plus an ItemsAdder item file.
 * The ItemsAdder test reads the equipment packets that one player receives about another. The
 * ModelEngine test inspects world entities and player metadata.
 */
package me.geek.cos

import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment
import net.minecraft.world.entity.EnumItemSlot
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer
import org.bukkit.entity.LivingEntity
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class HooksTest {

    companion object {
        lateinit var s: TestServer

        /**
         * Renders one cosmetic entry, indented under "cosmetics:"; for example, cos("ia_hat",
         * "HEAD", "ItemsAdder", "cos:red_hat") gives a HEAD entry whose itemID is 'cos:red_hat',
         * with material PAPER and name 'X'.
         */
        private fun cos(node: String, type: String, source: String, id: String) =
            "  $node:\n    type: $type\n    itemStack:\n      itemSource: $source\n      itemID: '$id'\n      material: PAPER\n      name: 'X'\n"

        @JvmStatic @BeforeAll
        fun start() {
            // written in order: plugins/GeekCosmetics exists before "../ItemsAdder" is resolved against it
            s = TestServer(mapOf("cos/hooks.yml" to "cosmetics:\n" + cos("ia_hat", "HEAD", "ItemsAdder", "cos:red_hat") +
                        cos("ia_bad", "PACK", "ItemsAdder", "cos:none") + cos("me_balloon", "BALLOON", "ModelEngine", "balloon_model") +
                        cos("me_sole", "SOLE", "ModelEngine", "sole_model"),
                "../ItemsAdder/items.yml" to "cos:red_hat: LEATHER_HELMET, 10001, Red Hat\n"), "ItemsAdder", "ModelEngine")
        }

        @JvmStatic @AfterAll
        fun stop() = s.close()
    }

    /**
     * The head items from equipment packets this player received about entity id; the !! fails on
     * any such packet that carries no HEAD slot.
     */
    private fun heads(name: String, id: Int) = (Bukkit.getPlayerExact(name) as CraftPlayer).receivedPackets
        .filterIsInstance<PacketPlayOutEntityEquipment>().filter { it.id == id }.map { it.slots[EnumItemSlot.HEAD]!! }

    @Test
    fun itemsAdderItem() {
        s.awaitOutput("Loaded 1 custom items")
        // the load event reloads the cosmetics
        s.await("reload") { s.server.output().count { "个时装配置" in it } == 2 }
        val data = s.join("Ann")
        s.join("Ben")
        s.run("/cos add ia_hat Ann")
        s.run("/cos add ia_bad Ann")
        // Ben is sent equipment packets about Ann's entity id, which is how Ben sees her hat.
        val ann = Bukkit.getPlayerExact("Ann")!!.entityId
        s.await("hat shown") { heads("Ben", ann).isNotEmpty() }
        val hat = heads("Ben", ann)[0]
        assertEquals(Material.LEATHER_HELMET, hat.type)
        // Material and custom model data come from the single line in items.yml.
        assertEquals(10001, hat.itemMeta!!.customModelData)
        // an unknown item id falls back to the stone item
        assertEquals(Material.STONE, data.pack.itemStack!!.type)
    }

    @Test
    fun modelEngineBalloonAndSole() {
        // the plugin clears leftover "Geek" entities 100 ticks after enabling
        s.await("startup cleanup", 20_000) { s.server.currentTick() > 110 }
        s.join("Max")
        s.run("/cos add me_balloon Max")
        // The balloon is the world entity carrying "Geek" metadata; null until one is spawned.
        fun balloon() = Bukkit.getWorld("world")!!.entities.firstOrNull { it.getMetadata("Geek").isNotEmpty() } as LivingEntity?
        s.await("balloon entity with its model") {
            balloon()?.getMetadata("modelengine")?.any { "balloon_model" in it.value().toString() } == true
        }
        val entity = balloon()!!
        // The carrier entity is hidden, silent and floats.
        assertTrue(entity.isInvisible && entity.isSilent && !entity.hasGravity())
        s.run("move Max 30 64 30")
        // After the owner moves to 30 64 30, the balloon must come within 5 blocks of him.
        s.await("followed") { entity.location.distance(Bukkit.getPlayerExact("Max")!!.location) < 5 }
        s.run("/cos del me_balloon Max")
        // Removal kills the entity and leaves no "Geek" entity in the world.
        s.await("removed") { entity.isDead && balloon() == null }
        s.run("/cos add me_sole Max")
        // A sole with ModelEngine logs a warning and then applies the model to the owner himself,
        // not to a separate entity.
        s.awaitOutput("光环使用 ModelEngine 会存在拖拽感")
        s.await("model on the owner") { "sole_model" in Bukkit.getPlayerExact("Max")!!.getMetadata("modelengine").toString() }
    }
}
