// Stand-in for the Bukkit API (org.bukkit.inventory.EntityEquipment).
package org.bukkit.inventory;

import org.bukkit.entity.Entity;

public interface EntityEquipment {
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
    Entity getHolder();
}
