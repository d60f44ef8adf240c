/*
 * Lets players bind pressure plates or buttons to a destination point. Anyone whose position
 * enters a bound block is teleported after a three-step countdown. A right-click with a netherite
 * pickaxe records the block as a per-player selection, which /teleportujdo consumes to create a
 * binding. /telelist, /deleteteleport and /editteleport read or change the bindings, and the last
 * two act on the binding nearest the player. Bindings live in one map keyed by block location; it
 * is read from teleports.yml once at enable and written back after each change and on disable.
 */
package com.valnenor.teleplates;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Teleplates extends JavaPlugin implements Listener {

    /**
     * Keys are block-aligned Locations (integer coordinates, zero yaw and pitch), so lookups built
     * from getBlock().getLocation() in the move handler and entries rebuilt in loadTeleports
     * compare equal. A Location with fractional coordinates or a rotation would never match.
     */
    private final Map<Location, TeleportData> teleportMap = new HashMap<>();
    /**
     * Pending selection per player. Each qualifying click sets or overwrites it, and only a
     * successful /teleportujdo removes it, so a failed number parse keeps it for another try.
     */
    private final Map<Player, Location> selectedBlock = new HashMap<>();
    /**
     * True while a countdown runs for the player. It stops further timers from starting on the
     * many move events fired while the player stays on the block.
     */
    private final Map<Player, Boolean> teleporting = new HashMap<>();

    private File teleFile;
    private FileConfiguration teleConfig;

    @Override
    public void onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this);
        getLogger().info("\u2705 Teleplates Pro aktywne");

        if (!getDataFolder().exists()) getDataFolder().mkdirs();
        teleFile = new File(getDataFolder(), "teleports.yml");
        if (!teleFile.exists()) {
            try {
                teleFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file must exist and be loaded into teleConfig before loadTeleports, which reads its
        // top-level keys.
        teleConfig = YamlConfiguration.loadConfiguration(teleFile);
        loadTeleports();
    }

    @Override
    public void onDisable() {
        // Every command that changes the map already saves, so this writes the same state a final
        // time.
        saveTeleports();
        getLogger().info("\ud83d\udcbe Teleplates Pro wy\u0142\u0105czone (teleporty zapisane)");
    }

    // Wybieranie bloku kilofem
    @EventHandler
    public void onBlockClick(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player p = e.getPlayer();
        ItemStack item = p.getInventory().getItemInMainHand();
        if (item == null || item.getType() != Material.NETHERITE_PICKAXE) return;

        Block block = e.getClickedBlock();
        if (block == null) return;
        Material type = block.getType();
        // Matches any material whose name contains PLATE or BUTTON, e.g. STONE_PRESSURE_PLATE or
        // OAK_BUTTON. Other blocks are ignored without a message.
        if (!type.name().contains("PLATE") && !type.name().contains("BUTTON")) return;

        selectedBlock.put(p, block.getLocation());
        p.sendMessage(ChatColor.GREEN + "Klikn\u0105\u0142e\u015b blok! Teraz wpisz: /teleportujdo x y z [tekst]");
    }

    // Komendy
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-player senders get no reply, and returning true suppresses Bukkit's usage text.
        if (!(sender instanceof Player)) return true;
        Player p = (Player) sender;

        switch (cmd.getName().toLowerCase()) {
            case "teleportujdo":
                if (!selectedBlock.containsKey(p)) {
                    p.sendMessage(ChatColor.RED + "Najpierw kliknij blok kilofem!");
                    return true;
                }
                if (args.length < 3) {
                    p.sendMessage(ChatColor.RED + "U\u017cycie: /teleportujdo <x> <y> <z> [tekst]");
                    return true;
                }
                try {
                    double x = Double.parseDouble(args[0]);
                    double y = Double.parseDouble(args[1]);
                    double z = Double.parseDouble(args[2]);
                    Location blockLoc = selectedBlock.get(p);
                    // The destination takes the world of the selected block, not the sender's
                    // current world, and has zero yaw and pitch.
                    Location tpLoc = new Location(blockLoc.getWorld(), x, y, z);
                    String msg = "Teleport!";
                    // Words after the three coordinates are joined by single spaces, e.g. args 10
                    // 64 -5 Go home give the message "Go home". With no extra words the default
                    // text is kept.
                    if (args.length > 3) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 3; i < args.length; i++) sb.append(args[i]).append(" ");
                        msg = sb.toString().trim();
                    }
                    // put replaces any existing binding for this block, so selecting a bound block
                    // again and running the command retargets it.
                    teleportMap.put(blockLoc, new TeleportData(tpLoc, msg));
                    saveTeleports();
                    p.sendMessage(ChatColor.GREEN + "Teleport ustawiony dla tego bloku: " + x + " " + y + " " + z);
                    selectedBlock.remove(p);
                } catch (NumberFormatException ex) {
                    p.sendMessage(ChatColor.RED + "Niepoprawne liczby!");
                }
                break;

            case "telelist":
                if (teleportMap.isEmpty()) {
                    p.sendMessage(ChatColor.YELLOW + "Brak zapisanych teleport\u00f3w!");
                } else {
                    p.sendMessage(ChatColor.AQUA + "Lista teleport\u00f3w:");
                    for (Map.Entry<Location, TeleportData> entry : teleportMap.entrySet()) {
                        Location loc = entry.getKey();
                        TeleportData data = entry.getValue();
                        // Destination coordinates are cast to int, which truncates toward zero:
                        // -20.7 is listed as -20.
                        p.sendMessage(ChatColor.GREEN + loc.getWorld().getName() + " " +
                                loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + " -> " +
                                (int) data.getTpLocation().getX() + "," + (int) data.getTpLocation().getY() + "," + (int) data.getTpLocation().getZ() +
                                " (" + data.getMessage() + ")");
                    }
                }
                break;

            case "deleteteleport":
                Location nearest = null;
                double minDist = Double.MAX_VALUE;
                // Scans every binding in the sender's world with no distance limit, so the nearest
                // one is chosen however far away it is. Squared distance keeps the same order as
                // true distance without a square root.
                for (Location loc : teleportMap.keySet()) {
                    // The world check comes first because Bukkit's distanceSquared throws when the
                    // two Locations are in different worlds.
                    if (loc.getWorld() != p.getLocation().getWorld()) continue;
                    double d = loc.distanceSquared(p.getLocation());
                    if (d < minDist) {
                        minDist = d;
                        nearest = loc;
                    }
                }
                if (nearest != null) {
                    teleportMap.remove(nearest);
                    saveTeleports();
                    p.sendMessage(ChatColor.RED + "Teleport najbli\u017cszego bloku usuni\u0119ty!");
                } else {
                    p.sendMessage(ChatColor.YELLOW + "Brak teleportu w pobli\u017cu.");
                }
                break;

            case "editteleport":
                // Argument count is checked before the search, but the numbers are parsed only
                // after a binding is found. With no binding in this world, bad numbers still get
                // the no-teleport message rather than the number error.
                if (args.length < 3) {
                    p.sendMessage(ChatColor.RED + "U\u017cycie: /editteleport <x> <y> <z> [tekst]");
                    return true;
                }
                Location nearestEdit = null;
                double minDistEdit = Double.MAX_VALUE;
                for (Location loc : teleportMap.keySet()) {
                    if (loc.getWorld() != p.getLocation().getWorld()) continue;
                    double d = loc.distanceSquared(p.getLocation());
                    if (d < minDistEdit) {
                        minDistEdit = d;
                        nearestEdit = loc;
                    }
                }
                if (nearestEdit != null) {
                    try {
                        double x = Double.parseDouble(args[0]);
                        double y = Double.parseDouble(args[1]);
                        double z = Double.parseDouble(args[2]);
                        String msg = "Teleport!";
                        if (args.length > 3) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 3; i < args.length; i++) sb.append(args[i]).append(" ");
                            msg = sb.toString().trim();
                        }
                        // The key stays the same block. Only the destination and message are
                        // replaced, and the new destination uses the block's world.
                        teleportMap.put(nearestEdit, new TeleportData(new Location(nearestEdit.getWorld(), x, y, z), msg));
                        saveTeleports();
                        p.sendMessage(ChatColor.GREEN + "Teleport zaktualizowany!");
                    } catch (NumberFormatException ex) {
                        p.sendMessage(ChatColor.RED + "Niepoprawne liczby!");
                    }
                } else {

                    p.sendMessage(ChatColor.YELLOW + "Brak teleportu w pobli\u017cu.");
                }
                break;

            default:
                return false;
        }
        return true;
    }

    // Teleportacja po wej\u015bciu na desk\u0119/przycisk
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        Location loc = e.getTo();
        if (loc == null) return;

        // Sprawdź dokładną lokalizację bloku
        Location blockLoc = loc.getBlock().getLocation();
        // getBlock().getLocation() floors the position to integer block coordinates, e.g. 10.6,
        // 64.0, -4.3 becomes 10, 64, -5, which matches how keys were stored.
        if (!teleportMap.containsKey(blockLoc)) return;

        // Teleportuj tylko raz na wejście
        if (teleporting.getOrDefault(p, false)) return;
        // Set before scheduling so move events during the countdown return early above. Only the
        // final timer run clears it.
        teleporting.put(p, true);

        TeleportData data = teleportMap.get(blockLoc);
        // Runs at once and then every 20 ticks: counts 3, 2 and 1 are shown in the action bar at
        // ticks 0, 20 and 40, and the teleport happens on the fourth run at tick 60, about three
        // seconds in. The countdown does not check whether the player is still on the block.
        new BukkitRunnable() {
            int count = 3;
            @Override
            public void run() {

                if (count > 0) {
                    String msg = ChatColor.AQUA + data.getMessage() + " za " + count + "...";
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
                    count--;
                } else {
                    // data was captured when the timer was scheduled, so editing or deleting the
                    // binding during the countdown does not change this destination.
                    p.teleport(data.getTpLocation());
                    p.sendMessage(ChatColor.GREEN + "\u2728 " + data.getMessage() + "!");
                    teleporting.put(p, false);
                    cancel();
                }
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    /**
     * Rewrites teleports.yml from the map. Each binding becomes a top-level key world,x,y,z, e.g.
     * world,10,64,-5, with x, y, z and message children.
     */
    private void saveTeleports() {
        // Usuń stare wpisy, żeby skasowane teleporty nie wracały po restarcie
        for (String key : teleConfig.getKeys(false)) {
            // Only keys whose world is currently loaded are cleared. Entries for unloaded worlds
            // were skipped by loadTeleports and are not in the map, so they stay in the file
            // untouched.
            if (Bukkit.getWorld(key.split(",")[0]) != null) teleConfig.set(key, null);
        }
        for (Map.Entry<Location, TeleportData> entry : teleportMap.entrySet()) {
            Location loc = entry.getKey();
            TeleportData data = entry.getValue();
            String path = loc.getWorld().getName() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
            teleConfig.set(path + ".x", data.getTpLocation().getX());
            teleConfig.set(path + ".y", data.getTpLocation().getY());
            teleConfig.set(path + ".z", data.getTpLocation().getZ());
            teleConfig.set(path + ".message", data.getMessage());
        }
        try {
            // A save failure is only printed, and the map keeps the change in memory.
            teleConfig.save(teleFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses the saveTeleports key format: a key must split into exactly four parts, with
     * integer block coordinates.
     */
    private void loadTeleports() {
        for (String path : teleConfig.getKeys(false)) {
            // Any exception inside, such as a non-integer coordinate, is swallowed, and that key
            // is skipped.
            try {
                String[] parts = path.split(",");
                if (parts.length != 4) continue;
                Location blockLoc = new Location(
                        Bukkit.getWorld(parts[0]),
                        Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]),
                        Integer.parseInt(parts[3])
                );
                // Bindings for worlds not loaded at enable time are skipped here but remain in the
                // file.
                if (blockLoc.getWorld() == null) continue;
                // Missing coordinates read as 0, and a missing message falls back to the default
                // text.
                double x = teleConfig.getDouble(path + ".x");
                double y = teleConfig.getDouble(path + ".y");
                double z = teleConfig.getDouble(path + ".z");
                String msg = teleConfig.getString(path + ".message", "Teleport!");
                teleportMap.put(blockLoc, new TeleportData(new Location(blockLoc.getWorld(), x, y, z), msg));
            } catch (Exception e) {

            }
        }
    }


    /**
     * Immutable destination and message for one bound block. A change is made by putting a new
     * instance into the map.
     */
    private static class TeleportData {
        private final Location tpLocation;
        private final String message;
        public TeleportData(Location tpLocation, String message) {
            this.tpLocation = tpLocation;
            this.message = message;
        }
        public Location getTpLocation() { return tpLocation; }
        public String getMessage() { return message; }
    }
}
