// Stand-in for Paper's API.
package org.bukkit.util;

import org.joml.Vector3f;

public record Transformation(Vector3f translation) {
    public Vector3f getTranslation() { return translation; }
}
