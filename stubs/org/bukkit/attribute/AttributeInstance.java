// Stand-in for Paper's API.
package org.bukkit.attribute;

public class AttributeInstance {
    private double value;

    public AttributeInstance(double value) { this.value = value; }

    /**
     * Bukkit applies modifiers to the base value; this stub returns the base alone.
     */
    public double getValue() { return value; }
    public void setBaseValue(double value) { this.value = value; }
}
