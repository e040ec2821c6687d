/*
 * Edits single lines of the welcome, MOTD and first-join messages through the menus and chat
 * input. It then checks that config.yml changed in exactly that line and that joins and pings show
 * the new text. Each test starts with the operator Admin holding the main menu open. Three clicks
 * pick a submenu, its edit item and a line, and the next chat line becomes the text. Typing cancel
 * leaves the file exactly as it was.
 */
package raltefen.core.raltefenWelcome.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import raltefen.core.raltefenWelcome.TestServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageEditGUITest {

    private TestServer server;

    @BeforeEach
    void start(@TempDir Path root) throws Exception {
        // FIRST_ONLY makes every rejoin show the first welcome entry, so the edited line is the
        // one that appears.
        server = new TestServer(root, config -> config.set("welcome.selection-mode", "FIRST_ONLY"));
        server.run("join Admin op", "Admin /kwelcome");
    }

    // The chat line is taken as the new text, not shown in chat, and the editor reopens.
    private void type(String text, String editorTitle) {
        String output = server.run("Admin say " + text);
        // No <Admin> prefix means the chat line was cancelled rather than broadcast.
        assertFalse(output.contains("<Admin>"), output);
        assertTrue(output.contains("[Admin] menu: " + editorTitle + "\n"), output);
    }

    @Test
    void welcomeLineEditChangesOnlyThatLine() {
        // Main menu slot 20, then slot 40 of the submenu and slot 2 of the editor reach the second
        // line of the first welcome entry, as the assertions below confirm.
        server.run("Admin click 20", "Admin click 40", "Admin click 2");
        type("<gray>Edited line</gray>", "Edit Welcome Messages");

        List<Map<?, ?>> messages = server.config().getMapList("welcome.messages");
        assertEquals(List.of("<gradient:sunset>Welcome back, %player%!</gradient>", "<gray>Edited line</gray>"),
                messages.get(0).get("content"));
        assertEquals(List.of("<gradient:ocean>Good to see you again, %player%!</gradient>", "<gray>Have fun!</gray>"),
                messages.get(1).get("content"));
        server.run("join Alex", "quit Alex");
        assertTrue(server.run("join Alex").startsWith("[Alex] chat: Welcome back, Alex!\n[Alex] chat: Edited line\n"));
    }

    @Test
    void motdLineEditChangesOnlyThatLine() {
        server.run("Admin click 22", "Admin click 30", "Admin click 15");
        type("New name", "Edit Motd Messages");

        List<Map<?, ?>> messages = server.config().getMapList("motd.messages");
        assertEquals(Map.of("line1", "<gradient:sunset>Raltefen Network</gradient>",
                "line2", "<gray>%online%/%max% players online</gray>"), messages.get(0));
        assertEquals(Map.of("line1", "New name", "line2", "<yellow>Come and join us!</yellow>"), messages.get(1));
        // The first ping shows entry one, so the second reaches the edited entry two.
        server.run("ping");
        assertEquals("[ping] New name\n[ping] Come and join us!\n", server.run("ping"));
    }

    @Test
    void firstJoinChatLineEditChangesOnlyThatLine() {
        server.run("Admin click 24", "Admin click 40", "Admin click 1");
        type("Hello %player%", "Edit Firstjoin Messages");

        assertEquals(List.of("Hello %player%", "<gray>%online% players are online to greet you.</gray>"),
                server.config().getStringList("first-join.chat-message"));
        // Bob is new, so his join shows the first-join chat lines with the edit.
        assertTrue(server.run("join Bob").startsWith("[Bob] chat: Hello Bob\n"));
    }

    @Test
    void cancelChangesNothingAndReopensTheSubmenu() {
        String before = server.config().saveToString();
        server.run("Admin click 20", "Admin click 40", "Admin click 1");

        String output = server.run("Admin say cancel");
        assertTrue(output.startsWith("[Admin] chat: \u2717 Input cancelled\n[Admin] menu: \u2b50 Welcome Messages\n"), output);
        assertEquals(before, server.config().saveToString());
    }
}
