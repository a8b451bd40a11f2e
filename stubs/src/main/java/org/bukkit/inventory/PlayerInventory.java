// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): slots 0-35, boots 36, leggings 37, chestplate 38, helmet 39, off hand 40.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    ItemStack getHelmet();
    void setHelmet(ItemStack item);
    ItemStack getChestplate();
    void setChestplate(ItemStack item);
    ItemStack getLeggings();
    void setLeggings(ItemStack item);
    ItemStack getBoots();
    void setBoots(ItemStack item);
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    ItemStack getItemInOffHand();
    void setItemInOffHand(ItemStack item);
    ItemStack[] getArmorContents();
    ItemStack getItem(EquipmentSlot slot);
    void setItem(EquipmentSlot slot, ItemStack item);
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
    @Override HumanEntity getHolder();
}
