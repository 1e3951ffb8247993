// Stand-in for Paper's API.
package org.bukkit;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.*;
import org.bukkit.entity.Entity;
import org.bukkit.util.*;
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

    /** The entities in the box that reaches x, y and z each way. */
    public List<Entity> getNearbyEntities(Location at, double x, double y, double z) {
        return entities.stream().filter(e -> Math.abs(e.getLocation().x() - at.x()) <= x
                && Math.abs(e.getLocation().y() - at.y()) <= y && Math.abs(e.getLocation().z() - at.z()) <= z).toList();
    }

    /** The nearest accepted entity whose body (a ball of radius 0.9 at a mob's middle) the ray passes through. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<? super Entity> filter) {
        Entity hit = null;
        double nearest = maxDistance;
        for (Entity e : entities) {
            Location l = e.getLocation();
            Vector3d middle = new Vector3d(l.x() - start.x(), l.y() + 0.9 - start.y(), l.z() - start.z());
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
