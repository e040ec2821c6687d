/*
 * Joins players and checks what they receive. A returning player gets one welcome entry chosen by
 * selection mode, with title, optional action bar and sound. A first-time player gets the
 * first-join messages while others online get a broadcast. A group permission swaps in that
 * group's messages, and a bad sound name is logged while the rest still arrives.
 */
package raltefen.core.raltefenWelcome.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import raltefen.core.raltefenWelcome.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerJoinListenerTest {

    /**
     * The first welcome entry with Alex alone online, hence 1/20; tests with Bob online replace it
     * with 2/20.
     */
    private static final String FIRST_MESSAGE = "[Alex] chat: Welcome back, Alex!\n[Alex] chat: 1/20 players online\n";
    private static final String SECOND_MESSAGE = "[Alex] chat: Good to see you again, Alex!\n[Alex] chat: Have fun!\n";
    private static final String TITLE_AND_SOUND = "[Alex] title: Welcome back\n[Alex] subtitle: Alex\n"
            + "[Alex] sound: ENTITY_PLAYER_LEVELUP 1.0 1.0\n";
    /**
     * Alex joining while Bob is online, so 2 players, and only Bob sees the broadcast.
     */
    private static final String FIRST_JOIN = "[Alex] chat: Welcome to the server, Alex!\n"
            + "[Alex] chat: 2 players are online to greet you.\n"
            + "[Alex] title: Welcome!\n[Alex] subtitle: Glad you are here, Alex\n"
            + "[Alex] sound: UI_TOAST_CHALLENGE_COMPLETE 1.0 1.0\n"
            + "[Bob] chat: Alex joined for the first time!\n";

    @TempDir
    Path root;

    // Alex has played before: joins, quits, and this is what the next join prints.
    private static String rejoin(TestServer server) {
        server.run("join Alex", "quit Alex");
        return server.run("join Alex");
    }

    @Test
    void returningPlayerGetsTheSelectedWelcome() throws Exception {
        TestServer server = new TestServer(root, config -> {
            config.set("welcome.selection-mode", "FIRST_ONLY");
            config.set("welcome.display.actionbar", true);
        });
        // Bob stays online, so the count reads 2/20.
        server.run("join Bob");

        assertEquals("[Alex] chat: Welcome back, Alex!\n[Alex] chat: 2/20 players online\n"
                + "[Alex] title: Welcome back\n[Alex] subtitle: Alex\n[Alex] actionbar: Enjoy your stay, Alex!\n"
                + "[Alex] sound: ENTITY_PLAYER_LEVELUP 1.0 1.0\n", rejoin(server));
    }

    @Test
    void firstJoinGetsItsOwnMessagesAndTheOthersTheBroadcast() throws Exception {
        TestServer server = new TestServer(root);
        // Bob's own first join is done before Alex joins, so the output below is Alex's join
        // alone.
        server.run("join Bob", "quit Bob", "join Bob");

        assertEquals(FIRST_JOIN, server.run("join Alex"));
    }

    @Test
    void regularWelcomeFollowsTheFirstJoinWhenOverrideIsOff() throws Exception {
        TestServer server = new TestServer(root, config -> {
            config.set("first-join.override-standard", false);
            config.set("welcome.selection-mode", "FIRST_ONLY");
        });
        server.run("join Bob", "quit Bob", "join Bob");

        // With override off, the regular welcome comes after the first-join output, counting 2 of
        // 20 players.
        assertEquals(FIRST_JOIN + FIRST_MESSAGE.replace("1/20", "2/20") + TITLE_AND_SOUND, server.run("join Alex"));
    }

    @Test
    void groupPermissionGetsTheGroupsMessagesInstead() throws Exception {
        TestServer server = new TestServer(root);
        // Granted before Alex ever joins; the VIP entry replaces the regular chat, title and
        // subtitle, while the sound stays the same.
        server.run("grant Alex kwelcome.group.vip");

        assertEquals("[Alex] chat: Welcome back, VIP Alex!\n[Alex] title: VIP\n[Alex] subtitle: Welcome back, Alex\n"
                + "[Alex] sound: ENTITY_PLAYER_LEVELUP 1.0 1.0\n", rejoin(server));
    }

    @Test
    void selectionModesAndTheSwitch() throws Exception {
        // Each mode gets its own folder, so each server starts from its own config and join
        // history.
        TestServer sequential = new TestServer(root.resolve("sequential"),
                config -> config.set("welcome.selection-mode", "SEQUENTIAL"));
        assertEquals(FIRST_MESSAGE + TITLE_AND_SOUND, rejoin(sequential));
        assertEquals(SECOND_MESSAGE + TITLE_AND_SOUND, rejoin(sequential));
        // SEQUENTIAL wraps back to the first of the two entries on the third rejoin.
        assertEquals(FIRST_MESSAGE + TITLE_AND_SOUND, rejoin(sequential));

        TestServer firstOnly = new TestServer(root.resolve("first-only"),
                config -> config.set("welcome.selection-mode", "FIRST_ONLY"));
        assertEquals(FIRST_MESSAGE + TITLE_AND_SOUND, rejoin(firstOnly));
        assertEquals(FIRST_MESSAGE + TITLE_AND_SOUND, rejoin(firstOnly));

        TestServer disabled = new TestServer(root.resolve("disabled"), config -> config.set("welcome.enabled", false));
        // With welcome disabled, neither a first join nor a rejoin prints anything, so first-join
        // messages are off too.
        assertEquals("", disabled.run("join Alex"));
        assertEquals("", rejoin(disabled));
    }

    @Test
    void unknownSoundIsLoggedAndTheRestArrives() throws Exception {
        TestServer server = new TestServer(root, config -> {
            config.set("welcome.selection-mode", "FIRST_ONLY");
            config.set("welcome.sound.type", "NO_SUCH_SOUND");
        });

        String output = rejoin(server);
        // Chat, title and subtitle still arrive; the warning is matched anywhere in the output.
        assertTrue(output.startsWith(FIRST_MESSAGE + "[Alex] title: Welcome back\n[Alex] subtitle: Alex\n"), output);
        assertTrue(output.contains("[RaltefenWelcome] WARNING: Invalid sound type in configuration"), output);
    }
}
