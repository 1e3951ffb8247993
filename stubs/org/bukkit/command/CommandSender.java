// Stand-in for Paper's API: only what the plug-in calls.
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String permission);
}
