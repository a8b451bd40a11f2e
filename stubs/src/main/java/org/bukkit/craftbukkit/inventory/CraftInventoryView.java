// Stand-in for CraftBukkit's inventory view: an open top inventory above the player's own.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class CraftInventoryView implements InventoryView {
    private final HumanEntity player;
    private final Inventory top;
    private final String title;

    public CraftInventoryView(HumanEntity player, Inventory top, String title) { this.player = player; this.top = top; this.title = title; }
    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return player.getInventory(); }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public String getTitle() { return title; }
}
