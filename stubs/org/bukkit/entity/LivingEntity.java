// Stand-in for Paper's API.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.attribute.*;
import org.bukkit.event.entity.*;

public class LivingEntity extends Entity {
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private double health = 20;

    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }

    @Override
    public boolean isDead() { return health <= 0 || super.isDead(); }

    /** A hit from the source: health falls, and at 0 the entity dies and leaves its world. */
    public void damage(double amount, Entity source) {
        Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(source, this, amount));
        health = Math.max(0, health - amount);
        if (health > 0) return;
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
        remove();
    }
}
