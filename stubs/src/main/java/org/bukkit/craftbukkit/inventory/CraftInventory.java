// Stand-in for CraftBukkit's inventory: a titled array of slots with a holder and its viewers.
package org.bukkit.craftbukkit.inventory;

import java.util.Arrays;
import java.util.Iterator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    protected final ItemStack[] items;
    private final InventoryHolder holder;
    private final String title;

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder; this.items = new ItemStack[size]; this.title = title;
    }

    public String getTitle() { return title; }
    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int i) { ItemStack s = items[i]; return s == null || s.getType().isAir() ? null : s; }
    @Override public void setItem(int i, ItemStack item) { items[i] = item == null || item.getType().isAir() ? null : item; }
    public ItemStack[] getContents() { ItemStack[] c = new ItemStack[items.length]; for (int i = 0; i < c.length; i++) c[i] = getItem(i); return c; }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }
    @Override public String toString() { return "Inventory{" + title + ", size=" + items.length + "}"; }
}
