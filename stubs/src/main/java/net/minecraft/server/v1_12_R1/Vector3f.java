// Stand-in for the v1_12_R1 rotation vector: the unversioned one under this name.
package net.minecraft.server.v1_12_R1;

public class Vector3f extends net.minecraft.core.Vector3f {
    public Vector3f(float x, float y, float z) { super(x, y, z); }
}
