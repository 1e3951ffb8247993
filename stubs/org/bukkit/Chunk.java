// Stand-in for Paper's API.
package org.bukkit;

import org.bukkit.entity.Entity;

public record Chunk(World world, int x, int z) {
    public Entity[] getEntities() {
        return world.getEntities().stream()
                .filter(e -> e.getLocation().getBlock().x() >> 4 == x && e.getLocation().getBlock().z() >> 4 == z)
                .toArray(Entity[]::new);
    }
}
