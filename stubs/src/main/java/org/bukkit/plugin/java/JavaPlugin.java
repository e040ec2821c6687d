// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;

    // Called by the server that loads the plug-in, before onEnable: its data folder, logger and plugin.yml's commands.
    public final void init(File dataFolder, Logger logger, Map<String, PluginCommand> commands) {
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Logger getLogger() {
        return logger;
    }

    // A file packed in the plug-in's jar, or null.
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /**
     * Looks the name up exactly as given, so case matters here; Bukkit lower-cases it first.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    // Bukkit's saves the configuration that JavaPlugin.getConfig() holds; the stand-in holds none.
    public void saveConfig() {
    }
}
