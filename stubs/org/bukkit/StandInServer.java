// Stand-in for the Minecraft server: loads the plugin from plugin.yml, then reads a player's actions.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public static final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    public static long tick;
    static PluginManager pluginManager;
    static World world;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        pluginManager = new PluginManager();
        world = new World("world");
        Player player = new Player(new Location(world, 0, 64, 0));
        Map<String, Object> plugin = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        Map<?, ?> commands = (Map<?, ?>) plugin.get("commands");
        JavaPlugin main = (JavaPlugin) Class.forName((String) plugin.get("main")).getDeclaredConstructor().newInstance();
        main.init((String) plugin.get("name"), new File(args.length > 0 ? args[0] : ".", "plugins/" + plugin.get("name")));
        main.onEnable();
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String[] a = in.nextLine().trim().split("\\s+");
            if (a[0].equals("stop")) break;
            switch (a[0]) {
                case "hold" -> player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(a[1])));
                case "click" -> {
                    Block block = world.getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                    block.setType(Material.valueOf(a[4]));
                    pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
                }
                case "move" -> {
                    Location to = new Location(a.length > 4 ? new World(a[4]) : world, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                    pluginManager.callEvent(new PlayerMoveEvent(player, to));
                    player.setLocation(to);
                }
                case "wait" -> {
                    for (long end = tick + Long.parseLong(a[1]); ; tick++) {
                        for (BukkitRunnable task : new ArrayList<>(tasks.keySet())) {
                            long[] due = tasks.get(task);
                            if (due != null && due[0] <= tick) {
                                due[0] += due[1];
                                task.run();
                            }
                        }
                        if (tick == end) break;
                    }
                }
                default -> {
                    CommandSender sender = a[0].startsWith("/") ? player : System.out::println;
                    String label = a[0].substring(a[0].startsWith("/") ? 1 : 0).toLowerCase();
                    // The result of onCommand is dropped, whereas Bukkit sends the command's usage
                    // from plugin.yml when it returns false.
                    if (commands.containsKey(label)) main.onCommand(sender, new Command(label), label, Arrays.copyOfRange(a, 1, a.length));
                    else if (!label.isEmpty()) sender.sendMessage("Unknown command: " + label);
                }
            }
        }
        main.onDisable();
        pluginManager = null;
        tasks.clear();
    }
}
