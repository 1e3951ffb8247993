// Stand-in for Paper's API.
package org.bukkit.util;

public class Vector extends org.joml.Vector3d {
    public Vector(double x, double y, double z) { super(x, y, z); }
}
