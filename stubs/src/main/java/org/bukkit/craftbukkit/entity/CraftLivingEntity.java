// Stand-in for CraftBukkit's living entity: equipment, flags and AI goals run each tick.
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private static final class Entry { final int priority; final Goal goal; boolean running; Entry(int p, Goal g) { priority = p; goal = g; } }

    private final List<Entry> goals = new ArrayList<>();
    protected volatile boolean invisible;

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
        if (dead) return;
        List<Entry> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(goals); }
        // Every goal whose shouldExecute holds starts and runs alongside the others, in priority
        // order. In Minecraft's goal selector, goals that share a control flag exclude each other,
        // and a goal with a lower priority number can interrupt a running one.
        for (Entry e : snapshot) {
            if (!e.running) {
                if (e.goal.shouldExecute()) { e.goal.startTask(); e.running = true; }
            } else if (e.goal.continueExecute()) e.goal.updateTask();
            else { e.goal.resetTask(); e.running = false; }
        }
    }

    public double getEyeHeight() {
        switch (type) {
            case PLAYER: return 1.62;
            case ARMOR_STAND: return 1.7875;
            case ZOMBIE: return 1.74;
            default: return 0.4;
        }
    }
    @Override public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
    @Override public boolean isInvisible() { return invisible; }
    @Override public void setInvisible(boolean f) { invisible = f; }
}
