// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory): slots 0-35, boots 36, leggings 37, chestplate 38, helmet 39, off hand 40.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    ItemStack getHelmet();
    ItemStack getChestplate();
    ItemStack getLeggings();
    ItemStack getBoots();
    ItemStack getItemInMainHand();
    ItemStack getItemInOffHand();
    ItemStack getItem(EquipmentSlot slot);
    void setItem(EquipmentSlot slot, ItemStack item);
    @Override HumanEntity getHolder();
}
