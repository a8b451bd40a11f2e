// Stand-in for the Bukkit API (org.bukkit.util.EulerAngle): an immutable rotation in radians.
package org.bukkit.util;

public class EulerAngle {
    public static final EulerAngle ZERO = new EulerAngle(0, 0, 0);
    private final double x, y, z;

    public EulerAngle(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public EulerAngle setX(double x) { return new EulerAngle(x, y, z); }
    public EulerAngle setY(double y) { return new EulerAngle(x, y, z); }
    public EulerAngle setZ(double z) { return new EulerAngle(x, y, z); }
    public EulerAngle add(double dx, double dy, double dz) { return new EulerAngle(x + dx, y + dy, z + dz); }
    public EulerAngle subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    @Override public boolean equals(Object o) {
        return o instanceof EulerAngle && ((EulerAngle) o).x == x && ((EulerAngle) o).y == y && ((EulerAngle) o).z == z;
    }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    @Override public String toString() { return "EulerAngle(" + x + "," + y + "," + z + ")"; }
}
