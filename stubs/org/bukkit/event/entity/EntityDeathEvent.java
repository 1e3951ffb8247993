// Stand-in for Paper's API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public record EntityDeathEvent(LivingEntity entity) {
    public LivingEntity getEntity() { return entity; }
}
