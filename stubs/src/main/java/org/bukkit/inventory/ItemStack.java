// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): material, amount and a copied item meta.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.craftbukkit.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private CraftMetaItem meta;

    public ItemStack(Material type) { this(type, 1); }
    /**
     * Unlike Bukkit, there is no setAmount or setType, so a stack's material and amount stay as
     * built.
     */
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
    public ItemStack(ItemStack other) {
        type = other.type; amount = other.amount; meta = other.meta == null ? null : other.meta.clone();
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    // A copy: changes reach the item only through setItemMeta.
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        return CraftMetaItem.forMaterial(type);
    }
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) { meta = null; return true; }
        if (type.isAir()) return false;
        meta = CraftMetaItem.convert((CraftMetaItem) itemMeta, type);
        return true;
    }
    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && Objects.equals(o.hasItemMeta() ? o.meta : null, hasItemMeta() ? meta : null);
    }
    @Override public ItemStack clone() { return new ItemStack(this); }
    @Override public boolean equals(Object o) { return o instanceof ItemStack && isSimilar((ItemStack) o) && ((ItemStack) o).amount == amount; }
    @Override public int hashCode() { return Objects.hash(type, amount, hasItemMeta() ? meta : null); }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
