// Stand-in for Paper's API: only what the plug-in calls.
package com.destroystokyo.paper.event.entity;

import org.bukkit.entity.Entity;

public class EntityRemoveFromWorldEvent {
    private final Entity entity;

    public EntityRemoveFromWorldEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
