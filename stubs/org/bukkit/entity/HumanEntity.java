// Stand-in for Paper's API.
package org.bukkit.entity;

public class HumanEntity extends LivingEntity {}
