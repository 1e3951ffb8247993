// Stand-in for Paper's API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Cannot be cancelled, unlike Paper's.
 */
public record EntityDamageByEntityEvent(Entity damager, Entity entity, double damage) {
    public Entity getEntity() { return entity; }
}
