/*
 * MessageFormatter.format must expand a named gradient preset from config.yml into its colour
 * stops. It must pass any other gradient argument, known colours or an unknown name, to
 * MiniMessage untouched; each case is compared with MiniMessage's own parse of the expected text.
 */
package raltefen.core.raltefenWelcome.formatters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import raltefen.core.raltefenWelcome.TestServer;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageFormatterTest {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    @Test
    void presetNamesExpandAndEverythingElseStays(@TempDir Path root) throws Exception {
        // The server is built only so that the plug-in loads this preset, which the static format
        // call then reads.
        new TestServer(root, config -> config.set("gradient-presets.sunset", "#FF8C00:#FF0080"));

        assertEquals(MINI_MESSAGE.deserialize("<gradient:#FF8C00:#FF0080>Hi</gradient>"),
                MessageFormatter.format("<gradient:sunset>Hi</gradient>"));
        assertEquals(MINI_MESSAGE.deserialize("<gradient:red:blue>Hi</gradient>"),
                MessageFormatter.format("<gradient:red:blue>Hi</gradient>"));
        assertEquals(MINI_MESSAGE.deserialize("<gradient:nosuch>Hi</gradient>"),
                MessageFormatter.format("<gradient:nosuch>Hi</gradient>"));
    }
}
