/*
 * Sends configurable welcome output to a joining player. It hides the server's join message and
 * checks the global switch and the view permission. After a configured delay it sends the player
 * down the first-join path, the regular path, or both. The regular path uses either the first
 * matching permission group's messages or the general welcome pool. Title, action bar and sound
 * helpers are shared by the paths, and the Random and the sequential counter are shared by all
 * joins this listener handles.
 */
package raltefen.core.raltefenWelcome.listeners;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;

import raltefen.core.raltefenWelcome.RaltefenWelcome;
import raltefen.core.raltefenWelcome.config.ConfigManager;
import raltefen.core.raltefenWelcome.formatters.MessageFormatter;
import raltefen.core.raltefenWelcome.utils.Permissions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final RaltefenWelcome plugin;
    private final ConfigManager config;
    /**
     * One generator serves message, title and action bar selection in RANDOM mode.
     */
    private final Random random = new Random();
    /**
     * Counts regular chat selections in SEQUENTIAL mode across all players, not per player. It is
     * never reset while this listener instance lives.
     */
    private int sequentialIndex = 0;

    public PlayerJoinListener(RaltefenWelcome plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The join message is cleared before the enabled and permission checks, so a player who
        // fails either check still joins without the default broadcast.
        Player player = event.getPlayer();
        
        // Remove the default join message
        event.joinMessage(null);

        // Check if welcome messages are enabled
        if (!config.isWelcomeEnabled()) {
            return;
        }

        // Check permission
        if (!Permissions.has(player, Permissions.VIEW)) {
            return;
        }

        // Check if this is a first join
        boolean isFirstJoin = !player.hasPlayedBefore() || player.getStatistic(Statistic.LEAVE_GAME) == 0;
        
        // Schedule welcome message with delay
        int delay = config.getWelcomeDelay();
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Routing example: for a new player with first-join enabled and override off, both
            // paths run. With override on, only the first-join path runs. With first-join
            // disabled, only the regular path runs.
            if (isFirstJoin && config.isFirstJoinEnabled()) {
                handleFirstJoin(player);
            }
            if (!isFirstJoin || !config.isFirstJoinEnabled() || !config.shouldOverrideStandard()) {
                handleRegularJoin(player);
            }
        }, delay);
    }

    /**
     * Each part is switched on by its own config key. Chat, title and sound default to on and the
     * action bar to off, so missing keys still produce output.
     */
    private void handleFirstJoin(Player player) {
        // Display first join messages
        if (config.getConfig().getBoolean("first-join.display.chat", true)) {
            List<String> messages = config.getFirstJoinChatMessage();
            for (String message : messages) {
                Component formatted = MessageFormatter.format(message, player);
                player.sendMessage(formatted);
            }
        }

        // Display first join title
        if (config.getConfig().getBoolean("first-join.display.title", true)) {
            String titleText = config.getFirstJoinTitle();
            String subtitleText = config.getFirstJoinSubtitle();
            
            // Values are ticks and are turned into milliseconds at 50 ms per tick; the defaults
            // 10, 100 and 20 give 500 ms, 5000 ms and 1000 ms.
            int fadeIn = config.getConfig().getInt("first-join.title.fade-in", 10);
            int stay = config.getConfig().getInt("first-join.title.stay", 100);
            int fadeOut = config.getConfig().getInt("first-join.title.fade-out", 20);

            Component title = MessageFormatter.format(titleText, player);
            Component subtitle = MessageFormatter.format(subtitleText, player);
            
            Title titleObj = Title.title(title, subtitle, 
                Title.Times.times(
                    Duration.ofMillis(fadeIn * 50L),
                    Duration.ofMillis(stay * 50L),
                    Duration.ofMillis(fadeOut * 50L)
                ));
            
            player.showTitle(titleObj);
        }

        // Display first join actionbar
        if (config.getConfig().getBoolean("first-join.display.actionbar", false)) {
            // Reuses the general welcome action bar pool rather than a first-join specific text.
            sendActionBar(player);
        }

        // Play first join sound
        if (config.getConfig().getBoolean("first-join.sound.enabled", true)) {
            try {
                // Sound.valueOf throws IllegalArgumentException on an unknown name. The catch logs
                // it and skips only the sound, so chat and title already sent stay shown and the
                // broadcast below still runs.
                String soundType = config.getConfig().getString("first-join.sound.type", "UI_TOAST_CHALLENGE_COMPLETE");
                float volume = (float) config.getConfig().getDouble("first-join.sound.volume", 1.0);
                float pitch = (float) config.getConfig().getDouble("first-join.sound.pitch", 1.0);
                
                Sound sound = Sound.valueOf(soundType);
                player.playSound(player.getLocation(), sound, volume, pitch);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid sound type in first-join configuration: " + e.getMessage());
            }
        }

        // Broadcast to server if enabled
        if (config.isFirstJoinBroadcastEnabled()) {
            String broadcastMessage = config.getFirstJoinBroadcastMessage();
            // Formatted once with the joining player as context, then the same component goes to
            // every recipient.
            Component formatted = MessageFormatter.format(broadcastMessage, player);
            
            // Broadcast to all players except the joining player
            for (Player online : Bukkit.getOnlinePlayers()) {
                // The joining player is skipped, since they already got their own first-join
                // messages.
                if (!online.equals(player)) {
                    online.sendMessage(formatted);
                }
            }
        }
    }

    /**
     * Groups are tried in the order getKeys returns them, and only the first match is used.
     * Entries without a permission key are skipped. Because Permissions.has also accepts the admin
     * node, an admin matches the first group that names any permission.
     */
    private void handleRegularJoin(Player player) {
        // Check permission groups first
        if (config.isPermissionGroupsEnabled()) {
            ConfigurationSection groups = config.getConfig().getConfigurationSection("permission-groups.groups");
            if (groups != null) {
                for (String groupName : groups.getKeys(false)) {
                    String permission = groups.getString(groupName + ".permission");
                    if (permission != null && Permissions.has(player, permission)) {
                        // A matched group replaces the general welcome entirely, including its
                        // title and chat pools.
                        sendPermissionGroupMessage(player, groupName);
                        return;  // Use first matching group
                    }
                }
            }
        }
        
        // Fall back to regular welcome
        sendRegularMessage(player);
    }

    /**
     * Chat and title come from the group's own section, while action bar and sound follow the
     * global welcome switches and pools.
     */
    private void sendPermissionGroupMessage(Player player, String groupName) {
        ConfigurationSection group = config.getConfig().getConfigurationSection("permission-groups.groups." + groupName);
        if (group == null) return;

        // Chat messages
        List<String> chatMessages = group.getStringList("chat-message");
        if (!chatMessages.isEmpty()) {
            for (String message : chatMessages) {
                Component formatted = MessageFormatter.format(message, player);
                player.sendMessage(formatted);
            }
        }

        // Title
        ConfigurationSection titleSection = group.getConfigurationSection("title");
        if (titleSection != null) {
            String titleText = titleSection.getString("title", "");
            String subtitleText = titleSection.getString("subtitle", "");
            
            int fadeIn = titleSection.getInt("fade-in", 10);
            // The group default for stay is 70 ticks, or 3500 ms, shorter than the first-join
            // default of 100.
            int stay = titleSection.getInt("stay", 70);
            int fadeOut = titleSection.getInt("fade-out", 20);

            Component title = MessageFormatter.format(titleText, player);
            Component subtitle = MessageFormatter.format(subtitleText, player);
            
            Title titleObj = Title.title(title, subtitle, 
                Title.Times.times(
                    Duration.ofMillis(fadeIn * 50L),
                    Duration.ofMillis(stay * 50L),
                    Duration.ofMillis(fadeOut * 50L)
                ));
            
            player.showTitle(titleObj);
        }

        // ActionBar
        if (config.isActionBarEnabled()) {
            sendActionBar(player);
        }

        // Sound
        if (config.isSoundEnabled()) {
            playWelcomeSound(player);
        }
    }

    private void sendRegularMessage(Player player) {
        // Send chat messages
        if (config.isChatEnabled()) {
            // A null section means no welcome.messages are configured, which skips chat but still
            // allows title, action bar and sound.
            ConfigurationSection messagesSection = selectMessage();
            if (messagesSection != null) {
                List<String> content = messagesSection.getStringList("content");
                for (String line : content) {
                    Component formatted = MessageFormatter.format(line, player);
                    player.sendMessage(formatted);
                }
            }
        }

        // Send title
        if (config.isTitleEnabled()) {
            sendWelcomeTitle(player);
        }

        // Send action bar
        if (config.isActionBarEnabled()) {
            sendActionBar(player);
        }

        // Play sound
        if (config.isSoundEnabled()) {
            playWelcomeSound(player);
        }
    }

    /**
     * Picks one entry of welcome.messages by selection mode. Example with three entries in
     * SEQUENTIAL mode: successive calls return 0, 1, 2, 0. FIRST_ONLY and any unknown mode return
     * index 0.
     */
    private ConfigurationSection selectMessage() {
        List<Map<?, ?>> messages = config.getConfig().getMapList("welcome.messages");
        if (messages == null || messages.isEmpty()) {
            return null;
        }

        String mode = config.getSelectionMode();
        int index;

        switch (mode.toUpperCase()) {
            case "RANDOM":
                index = random.nextInt(messages.size());
                break;
            case "SEQUENTIAL":
                index = sequentialIndex % messages.size();
                sequentialIndex++;
                break;
            case "FIRST_ONLY":
            default:
                index = 0;
                break;
        }

        // Wrapping the raw map in a section lets callers read lists such as content through the
        // ConfigurationSection API.
        return new MemoryConfiguration().createSection("message", messages.get(index));
    }

    private void sendWelcomeTitle(Player player) {
        List<Map<?, ?>> titleMessages = config.getConfig().getMapList("welcome.title-messages");
        if (titleMessages == null || titleMessages.isEmpty()) {
            return;
        }

        String mode = config.getSelectionMode();
        // Only RANDOM varies the title; SEQUENTIAL and the other modes always use the first entry,
        // and no counter advances here.
        int index = mode.equalsIgnoreCase("RANDOM") ? random.nextInt(titleMessages.size()) : 0;

        ConfigurationSection titleSection = new MemoryConfiguration().createSection("title", titleMessages.get(index));
        if (titleSection == null) {
            return;
        }

        String titleText = titleSection.getString("title", "");
        String subtitleText = titleSection.getString("subtitle", "");
        
        int fadeIn = titleSection.getInt("fade-in", 10);
        int stay = titleSection.getInt("stay", 70);
        int fadeOut = titleSection.getInt("fade-out", 20);

        Component title = MessageFormatter.format(titleText, player);
        Component subtitle = MessageFormatter.format(subtitleText, player);
        
        Title titleObj = Title.title(title, subtitle, 
            Title.Times.times(
                Duration.ofMillis(fadeIn * 50L),
                Duration.ofMillis(stay * 50L),
                Duration.ofMillis(fadeOut * 50L)
            ));
        
        player.showTitle(titleObj);
    }

    private void sendActionBar(Player player) {
        List<String> actionBarMessages = config.getConfig().getStringList("welcome.actionbar-messages");
        if (actionBarMessages.isEmpty()) {
            return;
        }

        String mode = config.getSelectionMode();
        // Same rule as titles: RANDOM picks any entry, every other mode takes the first.
        int index = mode.equalsIgnoreCase("RANDOM") ? random.nextInt(actionBarMessages.size()) : 0;

        String message = actionBarMessages.get(index);
        Component formatted = MessageFormatter.format(message, player);
        player.sendActionBar(formatted);
    }

    /**
     * Volume, pitch and sound name come from the general welcome settings. An unknown sound name
     * is logged and the method returns without playing anything.
     */
    private void playWelcomeSound(Player player) {
        try {
            String soundType = config.getSoundType();
            float volume = config.getSoundVolume();
            float pitch = config.getSoundPitch();
            
            Sound sound = Sound.valueOf(soundType);
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound type in configuration: " + e.getMessage());
        }
    }
}
