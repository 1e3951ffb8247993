// Stand-in for Paper's API.
package org.bukkit.util;

import org.bukkit.entity.Entity;

public record RayTraceResult(Entity hitEntity) {
    public Entity getHitEntity() { return hitEntity; }
}
