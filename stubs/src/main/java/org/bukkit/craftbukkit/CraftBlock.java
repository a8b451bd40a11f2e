// Stand-in for CraftBukkit's block: every position of the flat world exists (stone below y 63, grass at 63, air above).
package org.bukkit.craftbukkit;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class CraftBlock implements Block {
    private final World world;
    private final int x, y, z;

    public CraftBlock(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    @Override public World getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Material getType() { return y < 63 ? Material.STONE : y == 63 ? Material.GRASS_BLOCK : Material.AIR; }
    @Override public boolean equals(Object o) {
        return o instanceof CraftBlock && ((CraftBlock) o).world == world && ((CraftBlock) o).x == x && ((CraftBlock) o).y == y && ((CraftBlock) o).z == z;
    }
    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "CraftBlock{" + world.getName() + " " + x + " " + y + " " + z + " " + getType() + "}"; }
}
