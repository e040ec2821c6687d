/*
 * Enabling the plug-in must copy the bundled config.yml unchanged into its data folder. Successive
 * pings must cycle through the MOTD entries with %online% and %max% filled in. With the MOTD
 * turned off, pings must show the server's own description.
 */
package raltefen.core.raltefenWelcome;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class RaltefenWelcomeTest {

    @TempDir
    Path root;

    @Test
    void enablingWritesTheDefaultConfig() throws Exception {
        // Constructing the Console is all it takes for config.yml to be written, and its output is
        // not checked.
        new Console(root.toFile(), System.out);

        File written = root.resolve("plugins/RaltefenWelcome/config.yml").toFile();
        File bundled = new File(getClass().getResource("/config.yml").toURI());
        assertArrayEquals(Files.readAllBytes(bundled.toPath()), Files.readAllBytes(written.toPath()));
    }

    @Test
    void pingShowsEachMotdInTurnWithPlaceholdersFilled() throws Exception {
        TestServer server = new TestServer(root);
        server.run("join Alex");

        // With Alex the only player and a maximum of 20, %online%/%max% becomes 1/20; the third
        // ping repeats the first, so the rotation wraps after two entries.
        assertEquals("[ping] Raltefen Network\n[ping] 1/20 players online\n", server.run("ping"));
        assertEquals("[ping] Raltefen Network\n[ping] Come and join us!\n", server.run("ping"));
        assertEquals("[ping] Raltefen Network\n[ping] 1/20 players online\n", server.run("ping"));
    }

    @Test
    void disabledMotdLeavesTheServersOwn() throws Exception {
        TestServer server = new TestServer(root, config -> config.set("motd.enabled", false));

        assertEquals("[ping] A Minecraft Server\n[ping] \n", server.run("ping"));
    }
}
