// Stand-in for Paper's API.
package org.bukkit.entity;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;
import java.util.*;
import org.bukkit.*;

public class Entity {
    public String type = getClass().getSimpleName();
    private final UUID id = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Location location;
    private boolean removed;

    public UUID getUniqueId() { return id; }
    public World getWorld() { return getLocation().world(); }
    public boolean isDead() { return removed; }
    /**
     * Only the removed flag counts here, while Paper's isValid is also false once the entity's
     * chunk unloads.
     */
    public boolean isValid() { return !isDead(); }
    public Set<String> getScoreboardTags() { return tags; }
    public boolean addScoreboardTag(String tag) { return tags.add(tag); }
    public Entity getVehicle() { return vehicle; }
    /**
     * Hands back the live list, where Paper returns a copy.
     */
    public List<Entity> getPassengers() { return passengers; }

    // Physics and chunk saving are not simulated.
    public void setGravity(boolean gravity) {}
    public void setPersistent(boolean persistent) {}

    /** A passenger stands where its vehicle stands. */
    public Location getLocation() { return vehicle != null ? vehicle.getLocation() : location; }
    public void teleport(Location to) { location = to; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getNearbyEntities(getLocation(), x, y, z).stream().filter(e -> e != this).toList();
    }

    public boolean addPassenger(Entity passenger) {
        if (passenger.vehicle != null) passenger.vehicle.passengers.remove(passenger);
        passenger.location = getLocation();
        passenger.vehicle = this;
        return passengers.add(passenger);
    }

    /** Takes the entity out of its world; its passengers get off where it stood. */
    public void remove() {
        if (removed) return;
        getWorld().getEntities().remove(this);
        if (vehicle != null) vehicle.passengers.remove(this);
        location = getLocation();
        vehicle = null;
        passengers.forEach(p -> {
            p.location = location;
            p.vehicle = null;
        });
        passengers.clear();
        removed = true;
        Bukkit.getPluginManager().callEvent(new EntityRemoveFromWorldEvent(this));
    }
}
