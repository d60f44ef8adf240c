// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        // Returns no BukkitTask, unlike Bukkit.
        StandInServer.tasks.put(this, new long[] {StandInServer.tick + delay, period});
    }
    public void cancel() { StandInServer.tasks.remove(this); }
}
