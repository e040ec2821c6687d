/*
 * Holds the plugin's permission node names and checks them. Every check also passes for holders of
 * the admin node.
 */
package raltefen.core.raltefenWelcome.utils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Permissions {

    // Base permissions
    public static final String BASE = "kwelcome";
    public static final String VIEW = BASE + ".view";
    public static final String EDIT = BASE + ".edit";
    public static final String GUI = BASE + ".gui";
    public static final String GUI_EDIT = BASE + ".gui.edit";
    public static final String RELOAD = BASE + ".reload";
    public static final String COMMAND = BASE + ".command";
    public static final String COMMAND_SET = BASE + ".command.set";
    public static final String COMMAND_PREVIEW = BASE + ".command.preview";
    public static final String ADMIN = BASE + ".admin";

    // Permission group prefix
    public static final String GROUP_PREFIX = BASE + ".group.";

    public static boolean has(CommandSender sender, String permission) {
        // The admin node overrides every specific node, so a sender with admin passes any check
        // here.
        return sender.hasPermission(permission) || sender.hasPermission(ADMIN);
    }

    /**
     * Calls made with a Player resolve to this overload rather than the CommandSender one, with
     * the same result.
     */
    public static boolean has(Player player, String permission) {
        return player.hasPermission(permission) || player.hasPermission(ADMIN);
    }

    public static String getGroupPermission(String group) {
        // For example, the group vip gives kwelcome.group.vip.
        return GROUP_PREFIX + group;
    }

    public static boolean hasGroup(Player player, String group) {
        return has(player, getGroupPermission(group));
    }
}
