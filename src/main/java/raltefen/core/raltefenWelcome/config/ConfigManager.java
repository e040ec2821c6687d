/*
 * Loads the welcome plugin's YAML settings from the plugin's custom data folder, copying a bundled
 * default file there when none exists, and offers typed read accessors that each supply a fallback
 * value for a missing key. The constructor loads at once, so the getters work as soon as the
 * object exists. reload repeats the same load and replaces the held configuration, and saveConfig
 * writes the in-memory configuration back to the same file. Each getter reads the current
 * configuration object when called, so it reflects the most recent load.
 */
package raltefen.core.raltefenWelcome.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import raltefen.core.raltefenWelcome.RaltefenWelcome;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final RaltefenWelcome plugin;
    /**
     * Replaced by a new object on every load, so a reference obtained earlier from getConfig still
     * points at the old settings after reload.
     */
    private FileConfiguration config;
    private File configFile;

    public ConfigManager(RaltefenWelcome plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // Get plugin data folder
        File dataFolder = plugin.getCustomDataFolder();

        // Create config file if it doesn't exist
        configFile = new File(dataFolder, "config.yml");
        if (!configFile.exists()) {
            // Try-with-resources closes the bundled stream. If the resource is absent, nothing is
            // written and the getters' hard-coded defaults apply.
            try (InputStream defaultConfig = plugin.getResource("config.yml")) {
                // Save default config from resources
                if (defaultConfig != null) {
                    // Files.copy is called without options and needs the data folder to exist
                    // already; otherwise it throws an IOException, which is caught below.
                    Files.copy(defaultConfig, configFile.toPath());
                }
            } catch (IOException e) {
                // Failure is only logged, and loading still continues.
                plugin.getLogger().severe("Could not create default config file!");
                e.printStackTrace();
            }
        }

        // Load configuration
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void reload() {
        loadConfig();
    }

    public void saveConfig() {
        try {
            // Writes the whole in-memory configuration, so changes made through getConfig are
            // persisted here. A write error is logged and not rethrown.
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save config file!");
            e.printStackTrace();
        }
    }

    public FileConfiguration getConfig() {
        return config;
    }

    // Welcome message getters
    public boolean isWelcomeEnabled() {
        return config.getBoolean("welcome.enabled", true);
    }

    public int getWelcomeDelay() {
        return config.getInt("welcome.delay", 20);
    }

    public String getSelectionMode() {
        return config.getString("welcome.selection-mode", "RANDOM");
    }

    public boolean isChatEnabled() {
        return config.getBoolean("welcome.display.chat", true);
    }

    public boolean isTitleEnabled() {
        return config.getBoolean("welcome.display.title", true);
    }

    public boolean isSubtitleEnabled() {
        return config.getBoolean("welcome.display.subtitle", true);
    }

    public boolean isActionBarEnabled() {
        return config.getBoolean("welcome.display.actionbar", false);
    }

    public boolean isSoundEnabled() {
        return config.getBoolean("welcome.sound.enabled", true);
    }

    public String getSoundType() {
        return config.getString("welcome.sound.type", "ENTITY_PLAYER_LEVELUP");
    }

    public float getSoundVolume() {
        // The stored double is narrowed to float, so a volume of 0.5 becomes 0.5f.
        return (float) config.getDouble("welcome.sound.volume", 1.0);
    }

    public float getSoundPitch() {
        return (float) config.getDouble("welcome.sound.pitch", 1.0);
    }

    // First join getters
    public boolean isFirstJoinEnabled() {
        return config.getBoolean("first-join.enabled", true);
    }

    public boolean shouldOverrideStandard() {
        return config.getBoolean("first-join.override-standard", true);
    }

    public boolean isFirstJoinBroadcastEnabled() {
        return config.getBoolean("first-join.broadcast.enabled", true);
    }

    public String getFirstJoinBroadcastMessage() {
        // An absent key yields an empty string rather than null.
        return config.getString("first-join.broadcast.message", "");
    }

    public List<String> getFirstJoinChatMessage() {
        // Bukkit returns an empty list, not null, when the key is missing.
        return config.getStringList("first-join.chat-message");
    }

    public String getFirstJoinTitle() {
        return config.getString("first-join.title.title", "");
    }

    public String getFirstJoinSubtitle() {
        return config.getString("first-join.title.subtitle", "");
    }

    // MOTD getters
    public boolean isMOTDEnabled() {
        return config.getBoolean("motd.enabled", true);
    }

    public String getMOTDRotationMode() {
        return config.getString("motd.rotation-mode", "SEQUENTIAL");
    }

    // Permission groups getters
    public boolean isPermissionGroupsEnabled() {
        return config.getBoolean("permission-groups.enabled", true);
    }

    // Settings getters
    public boolean shouldCheckUpdates() {
        return config.getBoolean("settings.check-updates", true);
    }

    public boolean isMetricsEnabled() {
        return config.getBoolean("settings.metrics", true);
    }

    public boolean isDebugMode() {
        return config.getBoolean("settings.debug", false);
    }

    // Gradient preset getters
    public String getGradientPreset(String name) {
        // The key is built by concatenation, so a name of sunset reads gradient-presets.sunset. A
        // name that contains a dot reaches into a nested section, and a missing preset returns an
        // empty string.
        return config.getString("gradient-presets." + name, "");
    }
}
