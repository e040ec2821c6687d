/*
 * Handles /kwelcome. Every path first needs the base command permission. With no arguments, a
 * player also needs the menu permission and gets a new MainGUI, while the console is turned away.
 * The reload and preview subcommands each check their own permission. Every branch returns true,
 * so the class sends its own usage line for wrong input.
 */
package raltefen.core.raltefenWelcome.commands;

import java.util.Arrays;

import raltefen.core.raltefenWelcome.RaltefenWelcome;
import raltefen.core.raltefenWelcome.config.ConfigManager;
import raltefen.core.raltefenWelcome.formatters.MessageFormatter;
import raltefen.core.raltefenWelcome.gui.MainGUI;
import raltefen.core.raltefenWelcome.utils.Permissions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /kwelcome opens the settings menu; /kwelcome reload and /kwelcome preview <text>
 */
public class KWelcomeCommand implements CommandExecutor {

    private final RaltefenWelcome plugin;
    private final ConfigManager config;

    public KWelcomeCommand(RaltefenWelcome plugin, ConfigManager config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked first, so a sender who lacks it is denied even for a subcommand whose own
        // permission they hold.
        if (!Permissions.has(sender, Permissions.COMMAND)) {
            return deny(sender);
        }

        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(Component.text("The settings menu is for players only.", NamedTextColor.RED));
                return true;
            }
            Player player = (Player) sender;
            if (!Permissions.has(player, Permissions.GUI)) {
                return deny(sender);
            }
            new MainGUI(plugin, config, player).open();
            return true;
        }

        // Lower-casing makes the subcommands case-insensitive: RELOAD and Reload both reach the
        // reload branch.
        switch (args[0].toLowerCase()) {
            case "reload":
                if (!Permissions.has(sender, Permissions.RELOAD)) {
                    return deny(sender);
                }
                // The presets were built with this ConfigManager, so they are reloaded after it.
                // They are then passed to MessageFormatter again so that formatting uses the
                // reloaded set.
                config.reload();
                plugin.getGradientPresets().reload();
                MessageFormatter.setGradientPresets(plugin.getGradientPresets());
                sender.sendMessage(MessageFormatter.format("<gradient:#008000:#00FF00>\u2713 Configuration reloaded!</gradient>"));
                return true;

            case "preview":
                if (!Permissions.has(sender, Permissions.COMMAND_PREVIEW)) {
                    return deny(sender);
                }
                // A bare /kwelcome preview gets the usage line rather than an empty preview.
                if (args.length < 2) {
                    return usage(sender);
                }
                // Joins every word after "preview" with single spaces: the args {"preview",
                // "<red>Hi", "there"} give "<red>Hi there".
                String text = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                // Only a Player can be passed to the two-argument format, so the console gets the
                // one-argument form.
                sender.sendMessage(sender instanceof Player
                        ? MessageFormatter.format(text, (Player) sender)
                        : MessageFormatter.format(text));
                return true;

            default:
                return usage(sender);
        }
    }

    /**
     * Returning true here and in usage keeps Bukkit from also sending plugin.yml's usage text
     * after this message.
     */
    private boolean deny(CommandSender sender) {
        sender.sendMessage(Component.text("You don't have permission to use this command.", NamedTextColor.RED));
        return true;
    }

    private boolean usage(CommandSender sender) {
        sender.sendMessage(Component.text("Usage: /kwelcome [reload | preview <text>]", NamedTextColor.YELLOW));
        return true;
    }
}
