/*
 * Keeps a case-insensitive table of named gradients read from the config section gradient-presets,
 * where each entry is a colon-separated colour list such as sunset: "#ff0000:#ffaa00". The table
 * is rebuilt on construction and on each reload. MessageFormatter uses it to turn preset names
 * into full gradient tags.
 */
package raltefen.core.raltefenWelcome.formatters;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import raltefen.core.raltefenWelcome.RaltefenWelcome;
import raltefen.core.raltefenWelcome.config.ConfigManager;

import org.bukkit.configuration.ConfigurationSection;

public class GradientPresets {

    private final RaltefenWelcome plugin;
    private final ConfigManager configManager;
    /**
     * Keys are stored lowercased, so every lookup lowercases the requested name; a null name
     * throws NullPointerException.
     */
    private final Map<String, String[]> presets = new HashMap<>();

    public GradientPresets(RaltefenWelcome plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        loadPresets();
    }

    public void loadPresets() {
        // Clearing first means presets removed from the config disappear on reload, and an absent
        // section leaves the table empty.
        presets.clear();

        ConfigurationSection section = configManager.getConfig().getConfigurationSection("gradient-presets");
        if (section == null) {
            return;
        }

        for (String key : section.getKeys(false)) {
            String value = section.getString(key);
            if (value != null && !value.isEmpty()) {
                String[] colors = value.split(":");
                presets.put(key.toLowerCase(), colors);
            }
        }
    }

    public String[] getPreset(String name) {
        return presets.get(name.toLowerCase());
    }

    public boolean hasPreset(String name) {
        return presets.containsKey(name.toLowerCase());
    }

    public Set<String> getPresetNames() {
        // The returned set is a live view of the map, so its contents change when presets reload.
        return presets.keySet();
    }

    public String applyPreset(String presetName, String text) {
        String[] colors = getPreset(presetName);
        // A one-colour preset still reaches createMultiGradient, which returns the text unchanged
        // because it needs at least two colours.
        if (colors == null || colors.length == 0) {
            return text;
        }
        return MessageFormatter.createMultiGradient(text, colors);
    }

    public String getPresetGradient(String name) {
        String[] colors = getPreset(name);
        if (colors == null || colors.length == 0) {
            return "";
        }

        // For ["#ff0000", "#ffaa00"] this yields <gradient:#ff0000:#ffaa00>, an opening tag only;
        // unlike applyPreset, a single colour still produces a tag here.
        StringBuilder gradient = new StringBuilder("<gradient");
        for (String color : colors) {
            gradient.append(":").append(color);
        }
        gradient.append(">");
        return gradient.toString();
    }

    public void reload() {
        loadPresets();
    }
}
