// Stand-in for Minecraft's entity equipment packet: slot -> item (copies of the Bukkit items).
package net.minecraft.network.protocol.game;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EnumItemSlot;
import org.bukkit.inventory.ItemStack;

public class PacketPlayOutEntityEquipment {
    public final int id;
    private final Map<EnumItemSlot, ItemStack> slots = new LinkedHashMap<>();

    /**
     * One item per slot here; Minecraft's takes a list of slot-item pairs.
     */
    public PacketPlayOutEntityEquipment(int id, Map<EnumItemSlot, ItemStack> slots) {
        this.id = id;
        slots.forEach((slot, item) -> this.slots.put(slot, item == null ? null : item.clone()));
    }

    public Map<EnumItemSlot, ItemStack> getSlots() { return Collections.unmodifiableMap(slots); }

    @Override
    public String toString() { return "PacketPlayOutEntityEquipment{id=" + id + ", slots=" + slots + "}"; }
}
