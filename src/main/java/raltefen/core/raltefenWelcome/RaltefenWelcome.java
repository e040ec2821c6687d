/*
 * Starts the welcome plug-in. onEnable makes one ConfigManager and hands it to GradientPresets,
 * the listeners, the menus' registerListener calls and the /kwelcome executor, so they all share
 * one configuration object. MessageFormatter gets the presets through a static setter, which has
 * to run before anything formats a message. saveConfig is overridden to save ConfigManager's
 * configuration and never calls JavaPlugin's own save of getConfig().
 */
package raltefen.core.raltefenWelcome;

import java.io.File;

import raltefen.core.raltefenWelcome.commands.KWelcomeCommand;
import raltefen.core.raltefenWelcome.config.ConfigManager;
import raltefen.core.raltefenWelcome.formatters.GradientPresets;
import raltefen.core.raltefenWelcome.formatters.MessageFormatter;
import raltefen.core.raltefenWelcome.gui.FirstJoinGUI;
import raltefen.core.raltefenWelcome.gui.MOTDGUI;
import raltefen.core.raltefenWelcome.gui.MainGUI;
import raltefen.core.raltefenWelcome.gui.MessageEditGUI;
import raltefen.core.raltefenWelcome.gui.WelcomeMessageGUI;
import raltefen.core.raltefenWelcome.listeners.ChatInputListener;
import raltefen.core.raltefenWelcome.listeners.PlayerJoinListener;
import raltefen.core.raltefenWelcome.listeners.ServerListPingListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class RaltefenWelcome extends JavaPlugin {

    /**
     * Both fields are set only in onEnable, so they are null until the plug-in is enabled.
     */
    private ConfigManager configManager;
    private GradientPresets gradientPresets;

    @Override
    public void onEnable() {
        // Made first because every constructor and registerListener call below takes it.
        configManager = new ConfigManager(this);
        gradientPresets = new GradientPresets(this, configManager);
        // The formatter keeps the presets statically; /kwelcome reload sets them here again after
        // reloading them.
        MessageFormatter.setGradientPresets(gradientPresets);

        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(this, configManager), this);
        Bukkit.getPluginManager().registerEvents(new ServerListPingListener(this, configManager), this);
        Bukkit.getPluginManager().registerEvents(new ChatInputListener(), this);

        MainGUI.registerListener(this);
        WelcomeMessageGUI.registerListener(this, configManager);
        MOTDGUI.registerListener(this, configManager);
        FirstJoinGUI.registerListener(this, configManager);
        MessageEditGUI.registerListener(this, configManager);

        // plugin.yml must declare kwelcome: for an undeclared command getCommand gives null, and
        // this line then throws, which ends onEnable.
        getCommand("kwelcome").setExecutor(new KWelcomeCommand(this, configManager));
    }

    // The data folder, created when missing so that the default config.yml can be copied into it
    public File getCustomDataFolder() {
        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        return dataFolder;
    }

    /**
     * Always the one instance made in onEnable; /kwelcome reload reloads this object rather than
     * replacing it.
     */
    public GradientPresets getGradientPresets() {
        return gradientPresets;
    }

    // The menus save through here, then reload ConfigManager's configuration
    @Override
    public void saveConfig() {
        configManager.saveConfig();
    }
}
