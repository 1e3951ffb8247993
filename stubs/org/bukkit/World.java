// Stand-in for Paper's API: only what the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.joml.Vector3d;

public class World {
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private long fullTime;

    /** The live list: adding to it puts an entity into the world. */
    public List<Entity> getEntities() { return entities; }

    /** The entity is made ready by the function before it joins the world. */
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        try {
            T entity = clazz.getConstructor().newInstance();
            entity.teleport(location);
            function.accept(entity);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The entities standing in the box that reaches x, y and z from the location each way. */
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) found.add(e);
        }
        return found;
    }

    /** The nearest accepted entity whose body the ray passes through; a body is a ball of radius 0.9 around the middle of a 1.8 block tall mob. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<? super Entity> filter) {
        Entity hit = null;
        double nearest = maxDistance;
        for (Entity e : entities) {
            Location l = e.getLocation();
            Vector3d middle = new Vector3d(l.getX() - start.getX(), l.getY() + 0.9 - start.getY(), l.getZ() - start.getZ());
            double along = middle.dot(direction);
            if (along < 0 || along > nearest || !filter.test(e)) continue;
            if (middle.distance(direction.x * along, direction.y * along, direction.z * along) <= 0.9) {
                nearest = along;
                hit = e;
            }
        }
        return hit == null ? null : new RayTraceResult(hit);
    }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        return entities.stream().filter(cls::isInstance).map(cls::cast).toList();
    }

    public long getFullTime() { return fullTime; }
    public void setFullTime(long time) { fullTime = time; }
    public long getTime() { return fullTime % 24000; }
}
