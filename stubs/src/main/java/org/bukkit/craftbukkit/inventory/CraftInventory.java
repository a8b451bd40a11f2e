// Stand-in for CraftBukkit's inventory: a titled array of slots with a holder and its viewers.
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    protected final ItemStack[] items;
    private final InventoryHolder holder;
    private final String title;
    final List<HumanEntity> viewers = new ArrayList<>();

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder; this.items = new ItemStack[size]; this.title = title;
    }

    public String getTitle() { return title; }
    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int i) { ItemStack s = items[i]; return s == null || s.getType().isAir() ? null : s; }
    @Override public void setItem(int i, ItemStack item) { items[i] = item == null || item.getType().isAir() ? null : item; }
    @Override public ItemStack[] getContents() { ItemStack[] c = new ItemStack[items.length]; for (int i = 0; i < c.length; i++) c[i] = getItem(i); return c; }
    @Override public void setContents(ItemStack[] c) { for (int i = 0; i < items.length; i++) setItem(i, i < c.length ? c[i] : null); }
    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < add.length; k++) {
            int slot = firstEmpty();
            if (slot < 0) left.put(k, add[k]); else setItem(slot, add[k]);
        }
        return left;
    }
    @Override public int firstEmpty() { for (int i = 0; i < items.length; i++) if (getItem(i) == null) return i; return -1; }
    @Override public boolean isEmpty() { return Arrays.stream(items).allMatch(s -> s == null || s.getType().isAir()); }
    @Override public void clear() { Arrays.fill(items, null); }
    @Override public void clear(int i) { items[i] = null; }
    @Override public List<HumanEntity> getViewers() { return new ArrayList<>(viewers); }
    @Override public InventoryHolder getHolder() { return holder; }
    @Override public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }
    @Override public String toString() { return "Inventory{" + title + ", size=" + items.length + "}"; }
}
