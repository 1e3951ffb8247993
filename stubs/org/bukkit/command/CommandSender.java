// Stand-in for Paper's API.
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String permission);
}
