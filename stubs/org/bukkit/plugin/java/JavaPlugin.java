// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    private File dataFolder;
    private Logger logger;

    public void init(String name, File dataFolder) {
        this.dataFolder = dataFolder;
        // A plain named Logger, not Bukkit's name-prefixing PluginLogger.
        this.logger = Logger.getLogger(name);
    }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }
    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
