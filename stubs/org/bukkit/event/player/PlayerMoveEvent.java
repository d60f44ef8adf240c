// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Lacks getFrom and cancelling, unlike Bukkit's.
 */
public class PlayerMoveEvent {
    private final Player player;
    private final Location to;

    public PlayerMoveEvent(Player player, Location to) {
        this.player = player;
        this.to = to;
    }
    public Player getPlayer() { return player; }
    public Location getTo() { return to; }
}
