/*
 * Replaces the server list MOTD on each ping with a two-line message chosen from motd.messages by
 * the configured rotation mode. The chosen map's line1 and line2 values are formatted separately
 * and joined with a newline.
 */
package raltefen.core.raltefenWelcome.listeners;

import java.util.List;
import java.util.Map;
import java.util.Random;

import raltefen.core.raltefenWelcome.RaltefenWelcome;
import raltefen.core.raltefenWelcome.config.ConfigManager;
import raltefen.core.raltefenWelcome.formatters.MessageFormatter;

import net.kyori.adventure.text.Component;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class ServerListPingListener implements Listener {

    private final RaltefenWelcome plugin;
    private final ConfigManager config;
    private final Random random = new Random();
    /**
     * Advances once per ping in SEQUENTIAL mode, so rotation follows ping count rather than time.
     */
    private int sequentialIndex = 0;

    public ServerListPingListener(RaltefenWelcome plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    @EventHandler
    public void onServerListPing(ServerListPingEvent event) {
        // Check if MOTD is enabled
        if (!config.isMOTDEnabled()) {
            return;
        }

        Map<?, ?> motdMessage = selectMOTD();
        // With no configured messages the event is left untouched and the server's own MOTD is
        // shown.
        if (motdMessage == null) {
            return;
        }

        // Extract line1 and line2 from the map
        String line1 = motdMessage.get("line1") != null ? motdMessage.get("line1").toString() : "";
        String line2 = motdMessage.get("line2") != null ? motdMessage.get("line2").toString() : "";

        // Create the MOTD with two lines
        Component line1Component = MessageFormatter.format(line1);
        Component line2Component = MessageFormatter.format(line2);
        
        // Combine lines with newline
        Component motd = Component.text()
            .append(line1Component)
            .append(Component.newline())
            .append(line2Component)
            .build();

        // Set the MOTD
        event.motd(motd);
    }

    @SuppressWarnings("unchecked")
    private Map<?, ?> selectMOTD() {
        // getList returns untyped elements, and the cast assumes each entry is a map holding line1
        // and line2.
        List<Map<?, ?>> messages = (List<Map<?, ?>>) config.getConfig().getList("motd.messages");
        if (messages == null || messages.isEmpty()) {
            return null;
        }

        String mode = config.getMOTDRotationMode();
        int index;

        switch (mode.toUpperCase()) {
            case "RANDOM":
                index = random.nextInt(messages.size());
                break;
            case "SEQUENTIAL":
                // Example with two messages: pings get indexes 0, 1, 0, 1. FIRST_ONLY and unknown
                // modes always give 0.
                index = sequentialIndex % messages.size();
                sequentialIndex++;
                break;
            case "FIRST_ONLY":
            default:
                index = 0;
                break;
        }

        return messages.get(index);
    }
}
