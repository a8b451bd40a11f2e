// Stand-in for the Bukkit API (org.bukkit.util.EulerAngle): an immutable rotation in radians.
package org.bukkit.util;

/**
 * Bukkit's class also has ZERO and setX-style methods that return new angles.
 */
public class EulerAngle {
    private final double x, y, z;

    public EulerAngle(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    @Override public boolean equals(Object o) {
        return o instanceof EulerAngle && ((EulerAngle) o).x == x && ((EulerAngle) o).y == y && ((EulerAngle) o).z == z;
    }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    @Override public String toString() { return "EulerAngle(" + x + "," + y + "," + z + ")"; }
}
