// Stand-in for Paper's API: only what the plug-in calls.
package org.bukkit.entity;

public class ArmorStand extends LivingEntity {}
