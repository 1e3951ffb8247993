// Stand-in for Paper's API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerJoinEvent(Player player) {
    public Player getPlayer() { return player; }
}
