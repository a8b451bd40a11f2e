// Stand-in for CraftBukkit's item meta classes: display name, lore, custom model data, flags, and colour / skull owner where the material has them.
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaItem implements ItemMeta {
    String displayName;
    List<String> lore;
    Integer customModelData;
    EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    Color color;
    String owner;

    public static CraftMetaItem forMaterial(Material type) {
        if (type == null || type.isAir()) return null;
        String n = type.name();
        if (n.startsWith("LEATHER_") && n.length() > 8 && !n.equals("LEATHER")) return new Leather();
        if (n.endsWith("POTION") || type == Material.TIPPED_ARROW) return new Potion();
        if (type == Material.PLAYER_HEAD) return new Skull();
        return new CraftMetaItem();
    }

    // The same data moved to the meta class that fits the material.
    public static CraftMetaItem convert(CraftMetaItem from, Material type) {
        CraftMetaItem to = forMaterial(type);
        if (to == null) return null;
        to.displayName = from.displayName;
        to.lore = from.lore == null ? null : new ArrayList<>(from.lore);
        to.customModelData = from.customModelData;
        to.flags = EnumSet.copyOf(from.flags);
        if (to.getClass() == from.getClass()) { to.color = from.color; to.owner = from.owner; }
        return to;
    }

    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && flags.isEmpty() && color == null && owner == null;
    }
    @Override public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> l) { lore = l == null || l.isEmpty() ? null : new ArrayList<>(l); }
    @Override public boolean hasCustomModelData() { return customModelData != null; }
    @Override public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        return customModelData;
    }
    @Override public void setCustomModelData(Integer data) { customModelData = data; }
    @Override public void addItemFlags(ItemFlag... f) { flags.addAll(List.of(f)); }

    @Override public CraftMetaItem clone() {
        try {
            CraftMetaItem c = (CraftMetaItem) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.flags = EnumSet.copyOf(flags);
            return c;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        CraftMetaItem m = (CraftMetaItem) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && Objects.equals(customModelData, m.customModelData)
                && flags.equals(m.flags) && Objects.equals(color, m.color) && Objects.equals(owner, m.owner);
    }
    @Override public int hashCode() { return Objects.hash(displayName, lore, customModelData, flags, color, owner); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("meta{");
        if (displayName != null) b.append("name=").append(displayName).append(", ");
        if (lore != null) b.append("lore=").append(lore).append(", ");
        if (customModelData != null) b.append("customModelData=").append(customModelData).append(", ");
        if (color != null) b.append("color=").append(color).append(", ");
        if (owner != null) b.append("owner=").append(owner).append(", ");
        if (!flags.isEmpty()) b.append("flags=").append(flags).append(", ");
        if (b.length() > 5) b.setLength(b.length() - 2);
        return b.append("}").toString();
    }

    public static class Leather extends CraftMetaItem implements LeatherArmorMeta {
        @Override public Color getColor() { return color == null ? Color.fromRGB(0xA06540) : color; }
        @Override public void setColor(Color c) { color = c; }
        @Override public Leather clone() { return (Leather) super.clone(); }
    }

    public static class Potion extends CraftMetaItem implements PotionMeta {
        @Override public Color getColor() { return color; }
        @Override public void setColor(Color c) { color = c; }
        @Override public Potion clone() { return (Potion) super.clone(); }
    }

    public static class Skull extends CraftMetaItem implements SkullMeta {
        @Override public String getOwner() { return owner; }
        /**
         * This stub accepts any owner and returns true. Bukkit's skull meta returns false for a
         * name longer than 16 characters.
         */
        @Override public boolean setOwner(String o) { owner = o; return true; }
        @Override public Skull clone() { return (Skull) super.clone(); }
    }
}
