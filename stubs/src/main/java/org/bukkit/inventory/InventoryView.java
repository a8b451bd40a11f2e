// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView): raw slots number the top inventory first, then the bottom one.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();
    Inventory getBottomInventory();
    HumanEntity getPlayer();
    String getTitle();
    default int countSlots() { return getTopInventory().getSize() + getBottomInventory().getSize(); }
    default Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }
    /**
     * Only subtracts the top size, whereas Bukkit's version also remaps the player inventory so
     * its storage rows come before the hotbar.
     */
    default int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        return rawSlot < top ? rawSlot : rawSlot - top;
    }
    default ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }
    default void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }
}
