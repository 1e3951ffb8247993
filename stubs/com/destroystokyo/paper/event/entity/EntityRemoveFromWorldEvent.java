// Stand-in for Paper's API.
package com.destroystokyo.paper.event.entity;

import org.bukkit.entity.Entity;

public record EntityRemoveFromWorldEvent(Entity entity) {
    public Entity getEntity() { return entity; }
}
