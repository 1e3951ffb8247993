// Stand-in for Paper's API: only what the plug-in calls.
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH }
