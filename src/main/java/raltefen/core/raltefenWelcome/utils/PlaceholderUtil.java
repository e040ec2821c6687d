package raltefen.core.raltefenWelcome.utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlaceholderUtil {

    // %online% and %max%: the players online and the server's maximum
    public static String replacePlaceholders(String text) {
        return text
                .replace("%online%", String.valueOf(Bukkit.getOnlinePlayers().size()))
                .replace("%max%", String.valueOf(Bukkit.getMaxPlayers()));
    }

    // %player%: the player's name, besides the server's placeholders
    public static String replacePlaceholders(String text, Player player) {
        String replaced = replacePlaceholders(text);
        return player == null ? replaced : replaced.replace("%player%", player.getName());
    }
}
