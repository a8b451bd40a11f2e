// Stand-in for CraftBukkit's living entity: equipment, flags and AI goals run each tick.
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private static final class Entry { final int priority; final Goal goal; boolean running; Entry(int p, Goal g) { priority = p; goal = g; } }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected volatile boolean invisible, ai = true;
    protected volatile double health = 20;

    public CraftLivingEntity(Location location, EntityType type, UUID uuid) { super(location, type, uuid); }

    public synchronized void addGoal(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }
    public synchronized void clearGoals() { goals.clear(); }
    // The stand-in has no target selectors, so there is nothing to clear.
    public void clearTargets() {}

    public void lookAt(Location target) {
        Location eye = getEyeLocation();
        Location l = location.clone();
        l.setDirection(target.toVector().subtract(eye.toVector()));
        location = l;
    }

    @Override public void tick() {
        super.tick();
        if (!ai || dead) return;
        List<Entry> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(goals); }
        for (Entry e : snapshot) {
            if (!e.running) {
                if (e.goal.shouldExecute()) { e.goal.startTask(); e.running = true; }
            } else if (e.goal.continueExecute()) e.goal.updateTask();
            else { e.goal.resetTask(); e.running = false; }
        }
    }

    @Override public double getEyeHeight() {
        switch (type) {
            case PLAYER: return 1.62;
            case ARMOR_STAND: return 1.7875;
            case ZOMBIE: case SKELETON: case VILLAGER: return 1.74;
            default: return 0.4;
        }
    }
    @Override public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
    @Override public boolean isInvisible() { return invisible; }
    @Override public void setInvisible(boolean f) { invisible = f; }
    @Override public boolean hasAI() { return ai; }
    @Override public void setAI(boolean f) { ai = f; }
    @Override public double getHealth() { return health; }
    @Override public void setHealth(double h) { health = h; }

    @Override public EntityEquipment getEquipment() {
        return new EntityEquipment() {
            public ItemStack getItem(EquipmentSlot s) { ItemStack i = equipment.get(s); return i == null ? new ItemStack(Material.AIR) : i; }
            public void setItem(EquipmentSlot s, ItemStack i) { if (i == null || i.getType().isAir()) equipment.remove(s); else equipment.put(s, i); }
            public ItemStack getHelmet() { return getItem(EquipmentSlot.HEAD); }
            public void setHelmet(ItemStack i) { setItem(EquipmentSlot.HEAD, i); }
            public ItemStack getChestplate() { return getItem(EquipmentSlot.CHEST); }
            public void setChestplate(ItemStack i) { setItem(EquipmentSlot.CHEST, i); }
            public ItemStack getLeggings() { return getItem(EquipmentSlot.LEGS); }
            public void setLeggings(ItemStack i) { setItem(EquipmentSlot.LEGS, i); }
            public ItemStack getBoots() { return getItem(EquipmentSlot.FEET); }
            public void setBoots(ItemStack i) { setItem(EquipmentSlot.FEET, i); }
            public ItemStack getItemInMainHand() { return getItem(EquipmentSlot.HAND); }
            public void setItemInMainHand(ItemStack i) { setItem(EquipmentSlot.HAND, i); }
            public ItemStack getItemInOffHand() { return getItem(EquipmentSlot.OFF_HAND); }
            public void setItemInOffHand(ItemStack i) { setItem(EquipmentSlot.OFF_HAND, i); }
            public ItemStack[] getArmorContents() { return new ItemStack[]{getBoots(), getLeggings(), getChestplate(), getHelmet()}; }
            public Entity getHolder() { return CraftLivingEntity.this; }
        };
    }
}
