// Stand-in for Minecraft's three-float vector (armour stand rotations, radians).
package net.minecraft.core;

public class Vector3f {
    private final float x, y, z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
