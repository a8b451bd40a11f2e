// Stand-in for the v1_16_R3 flying navigation of a mob: records the target it is sent to.
package net.minecraft.server.v1_16_R3;

import org.bukkit.entity.LivingEntity;

public class NavigationFlying {
    private final LivingEntity entity;
    private double[] target;
    private double speed;

    public NavigationFlying(LivingEntity entity) { this.entity = entity; }

    public boolean a(double x, double y, double z, double speed) {
        this.target = new double[]{x, y, z};
        this.speed = speed;
        // Always true here, while the game's navigation returns false when no path is found.
        return true;
    }

}
