/*
 * Drives /kwelcome as an operator, a plain player and the console. The bare command opens the
 * settings menu for players only, and reload rereads config.yml from disk. Preview renders text
 * with presets and the player's name filled in. A player without the needed permission gets only
 * the denial line.
 */
package raltefen.core.raltefenWelcome.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import raltefen.core.raltefenWelcome.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KWelcomeCommandTest {

    private static final String DENIED = "chat: You don't have permission to use this command.\n";
    private static final String USAGE = "[Alex] chat: Usage: /kwelcome [reload | preview <text>]\n";

    @TempDir
    Path root;

    @Test
    void opensTheMainMenuForPlayersOnly() throws Exception {
        TestServer server = new TestServer(root);
        server.run("join Alex op");

        assertTrue(server.run("Alex /kwelcome").startsWith("[Alex] menu: RaltefenWelcome Settings\n"));
        assertEquals("[console] chat: The settings menu is for players only.\n", server.run("console /kwelcome"));
    }

    @Test
    void reloadPicksUpTheConfigChangedOnDisk() throws Exception {
        TestServer server = new TestServer(root);
        server.run("join Alex op");
        // The file changes after the plug-in has started, so the ping below shows the server's own
        // MOTD only if reload really reread it.
        server.changeOnDisk(config -> config.set("motd.enabled", false));

        assertEquals("[Alex] chat: \u2713 Configuration reloaded!\n", server.run("Alex /kwelcome reload"));
        assertEquals("[ping] A Minecraft Server\n[ping] \n", server.run("ping"));
    }

    @Test
    void previewFormatsTheTextForThePlayer() throws Exception {
        TestServer server = new TestServer(root);
        server.run("join Alex op");

        // Both the sunset preset and %player% are resolved; the output is plain text, so only the
        // words of the gradient remain.
        assertEquals("[Alex] chat: Hi Alex\n", server.run("Alex /kwelcome preview <gradient:sunset>Hi %player%"));
        // Preview with no text and an unknown subcommand both fall back to the usage line.
        assertEquals(USAGE, server.run("Alex /kwelcome preview"));
        assertEquals(USAGE, server.run("Alex /kwelcome nonsense"));
    }

    @Test
    void everyUseNeedsItsPermission() throws Exception {
        TestServer server = new TestServer(root);
        server.run("join Alex", "quit Alex", "join Alex");

        assertEquals("[Alex] " + DENIED, server.run("Alex /kwelcome"));
        // With only kwelcome.command, the bare command, reload and preview are all still denied;
        // SettingsMenusTest grants kwelcome.gui as well before opening the menu.
        server.run("grant Alex kwelcome.command");
        assertEquals("[Alex] " + DENIED, server.run("Alex /kwelcome"));
        assertEquals("[Alex] " + DENIED, server.run("Alex /kwelcome reload"));
        assertEquals("[Alex] " + DENIED, server.run("Alex /kwelcome preview hi"));
        // kwelcome.admin is what lets preview through.
        server.run("grant Alex kwelcome.admin");
        assertEquals("[Alex] chat: hi\n", server.run("Alex /kwelcome preview hi"));
    }
}
