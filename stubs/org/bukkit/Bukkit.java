// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    public static PluginManager getPluginManager() { return StandInServer.pluginManager; }
    /**
     * Knows one world only, while Bukkit finds any loaded world.
     */
    public static World getWorld(String name) { return StandInServer.world.getName().equals(name) ? StandInServer.world : null; }
}
