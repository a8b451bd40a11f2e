// Stand-in for CraftBukkit's player inventory.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayerInventory extends CraftInventory implements PlayerInventory {
    private final HumanEntity owner;
    private int held;

    public CraftPlayerInventory(HumanEntity owner) { super(owner, 41, owner.getName() + "'s inventory"); this.owner = owner; }

    private static int index(EquipmentSlot slot, int held) {
        switch (slot) {
            case FEET: return 36;
            case LEGS: return 37;
            case CHEST: return 38;
            case HEAD: return 39;
            case OFF_HAND: return 40;
            default: return held;
        }
    }
    // Equipment getters give AIR rather than null for empty hands, as the hands always hold a stack.
    private ItemStack hand(int i) { ItemStack s = getItem(i); return s == null ? new ItemStack(Material.AIR) : s; }

    @Override public ItemStack getItem(EquipmentSlot slot) { return hand(index(slot, held)); }
    @Override public void setItem(EquipmentSlot slot, ItemStack item) { setItem(index(slot, held), item); }
    @Override public ItemStack getHelmet() { return getItem(39); }
    @Override public ItemStack getChestplate() { return getItem(38); }
    @Override public ItemStack getLeggings() { return getItem(37); }
    @Override public ItemStack getBoots() { return getItem(36); }
    @Override public ItemStack getItemInMainHand() { return hand(held); }
    @Override public ItemStack getItemInOffHand() { return hand(40); }
    @Override public HumanEntity getHolder() { return owner; }
}
