/*
 * Turns config text into Adventure components: preset gradient names are expanded first,
 * placeholders are filled in next, and the result is parsed as MiniMessage. Preset lookup goes
 * through one static GradientPresets that is registered with setGradientPresets; before that,
 * preset names pass through unchanged. Helpers also convert to and from section-sign legacy text
 * and build gradient and rainbow tags as strings.
 */
package raltefen.core.raltefenWelcome.formatters;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import raltefen.core.raltefenWelcome.utils.PlaceholderUtil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

public class MessageFormatter {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY_SERIALIZER = LegacyComponentSerializer.legacySection();
    private static final Pattern PRESET_PATTERN = Pattern.compile("<gradient:([a-zA-Z_-]+)>(?![^<]*:)");

    /**
     * Shared by every caller of this class; registering a new table switches all later formatting
     * to it.
     */
    private static GradientPresets gradientPresets;

    public static void setGradientPresets(GradientPresets presets) {
        gradientPresets = presets;
    }

    private static String expandPresets(String message) {
        // With no presets registered the message is returned as is, so preset names stay in the
        // text unexpanded.
        if (message == null || gradientPresets == null) {
            return message;
        }

        // Match all gradient tags <gradient:...>
        Pattern allGradients = Pattern.compile("<gradient:([^>]+)>");
        Matcher matcher = allGradients.matcher(message);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {
            String content = matcher.group(1);

            // Check if this is a preset name (no colons) or explicit colors (has colons)
            if (content.contains(":")) {
                // This is custom colors, leave it intact!
                matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(0)));
            } else {
                // This might be a preset, check and expand it
                String[] colors = gradientPresets.getPreset(content);
                // For a preset sunset = #ff0000:#ffaa00, <gradient:Sunset> becomes
                // <gradient:#ff0000:#ffaa00>; only the opening tag changes, and the closing
                // </gradient> already in the text is kept.
                if (colors != null && colors.length > 0) {
                    StringBuilder gradient = new StringBuilder("<gradient");
                    for (String color : colors) {
                        gradient.append(":").append(color);
                    }
                    gradient.append(">");
                    // quoteReplacement stops $ or \ in colour values from being read as group
                    // references by appendReplacement.
                    matcher.appendReplacement(result, Matcher.quoteReplacement(gradient.toString()));
                } else {
                    // Not a valid preset, leave as is
                    matcher.appendReplacement(result, Matcher.quoteReplacement(matcher.group(0)));
                }
            }
        }

        // Copies the text after the last match; without it everything past the final gradient tag
        // would be lost.
        matcher.appendTail(result);
        return result.toString();
    }

    public static Component format(String message, Player player) {
        if (message == null || message.isEmpty()) {
            return Component.empty();
        }

        // Presets are expanded before placeholders, so gradient tags coming from placeholder
        // values are not checked for preset names, while those values are still parsed as
        // MiniMessage.
        String expanded = expandPresets(message);
        String processed = PlaceholderUtil.replacePlaceholders(expanded, player);
        return MINI_MESSAGE.deserialize(processed);
    }

    public static Component format(String message) {
        if (message == null || message.isEmpty()) {
            return Component.empty();
        }

        String expanded = expandPresets(message);
        String processed = PlaceholderUtil.replacePlaceholders(expanded);
        return MINI_MESSAGE.deserialize(processed);
    }

    public static List<Component> formatList(List<String> messages, Player player) {
        List<Component> formatted = new ArrayList<>();
        // A null or empty entry becomes an empty component, so the output keeps the same length
        // and order as the input.
        for (String message : messages) {
            formatted.add(format(message, player));
        }
        return formatted;
    }

    public static List<Component> formatList(List<String> messages) {
        List<Component> formatted = new ArrayList<>();
        for (String message : messages) {
            formatted.add(format(message));
        }
        return formatted;
    }

    public static Component fromLegacy(String legacy) {
        if (legacy == null || legacy.isEmpty()) {
            return Component.empty();
        }
        // Reads § colour codes, not MiniMessage tags.
        return LEGACY_SERIALIZER.deserialize(legacy);
    }

    public static String toLegacy(Component component) {
        return LEGACY_SERIALIZER.serialize(component);
    }

    public static boolean hasMiniMessageTags(String text) {
        // Only checks that both characters occur somewhere, in any order, so text like "a > b < c"
        // counts.
        return text != null && text.contains("<") && text.contains(">");
    }

    public static String stripFormatting(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        Component component = MINI_MESSAGE.deserialize(text);
        // Parses tags, writes the result as § codes, then removes each § together with the
        // character after it, e.g. <red>Hi becomes §cHi and then Hi.
        return LEGACY_SERIALIZER.serialize(component).replaceAll("\u00a7.", "");
    }

    public static String createGradient(String text, String startColor, String endColor) {
        return "<gradient:" + startColor + ":" + endColor + ">" + text + "</gradient>";
    }

    public static String createMultiGradient(String text, String... colors) {
        // Fewer than two colours returns the text untagged; three colours #f00, #0f0, #00f give
        // <gradient:#f00:#0f0:#00f>text</gradient>.
        if (colors == null || colors.length < 2) {
            return text;
        }

        StringBuilder gradient = new StringBuilder("<gradient");
        for (String color : colors) {
            gradient.append(":").append(color);
        }
        gradient.append(">").append(text).append("</gradient>");
        return gradient.toString();
    }

    public static String createRainbow(String text) {
        return "<rainbow>" + text + "</rainbow>";
    }
}
