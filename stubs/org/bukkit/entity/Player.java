// Stand-in for the Bukkit API.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;

    public Player(Location location) { this.location = location; }
    public PlayerInventory getInventory() { return inventory; }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    /**
     * Returns nothing and fires no event, while Bukkit's teleport returns a boolean and calls
     * PlayerTeleportEvent.
     */
    public void teleport(Location to) {
        location = to;
        System.out.println("[teleport] " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
    }
    @Override public void sendMessage(String message) { System.out.println("[chat] " + message.replaceAll("\u00a7.", "")); }
    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            System.out.println("[" + type + "] " + BaseComponent.toPlainText(components).replaceAll("\u00a7.", ""));
        }
    }
}
