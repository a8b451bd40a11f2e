// Stand-in for Minecraft's pathfinder goal, as the framework's AI functions hand it to CraftLivingEntity.addGoal.
package org.bukkit.craftbukkit.entity;

public interface Goal {
    boolean shouldExecute();
    boolean continueExecute();
    void startTask();
    void updateTask();
    void resetTask();
}
