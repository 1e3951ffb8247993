// Stand-in for Paper's API: only what the plug-in calls. Rotation and scale are left out.
package org.bukkit.util;

import org.joml.Vector3f;

public class Transformation {
    private final Vector3f translation;

    public Transformation(Vector3f translation) { this.translation = translation; }

    public Vector3f getTranslation() { return translation; }
}
