// Stand-in for Paper's API: only what the plug-in calls.
package org.bukkit.event;

public interface Listener {}
