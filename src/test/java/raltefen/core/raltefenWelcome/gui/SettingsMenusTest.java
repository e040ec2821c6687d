/*
 * Clicks through the settings menus as the operator Admin, each test starting from the main menu,
 * and checks what given slots change in config.yml and print. It covers moving between the main
 * menu and its three submenus, the toggles and mode cycles, and the MOTD preview. It also covers
 * the reload item, a click in the player's own inventory and a player who may browse but not edit.
 */
package raltefen.core.raltefenWelcome.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import raltefen.core.raltefenWelcome.TestServer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsMenusTest {

    private static final String MAIN = "[Admin] menu: RaltefenWelcome Settings\n";
    private static final String WELCOME = "[Admin] menu: \u2b50 Welcome Messages\n";
    private static final String MOTD = "[Admin] menu: \ud83c\udf10 Server MOTD\n";
    private static final String FIRST_JOIN = "[Admin] menu: \ud83c\udf89 First Join Messages\n";

    private TestServer server;

    @BeforeEach
    void start(@TempDir Path root) throws Exception {
        server = new TestServer(root);
        server.run("join Admin op", "Admin /kwelcome");
    }

    @Test
    void mainMenuOpensEachSubmenuAndTheirBackItemsReturn() {
        // Main menu slots 20, 22 and 24 open the welcome, MOTD and first-join submenus; their back
        // items sit at 49, 40 and 49.
        assertTrue(server.run("Admin click 20").startsWith(WELCOME));
        assertTrue(server.run("Admin click 49").startsWith(MAIN));
        assertTrue(server.run("Admin click 22").startsWith(MOTD));
        assertTrue(server.run("Admin click 40").startsWith(MAIN));
        assertTrue(server.run("Admin click 24").startsWith(FIRST_JOIN));
        assertTrue(server.run("Admin click 49").startsWith(MAIN));
    }

    @Test
    void welcomeToggleAndSelectionModeCycle() {
        server.run("Admin click 20");

        String output = server.run("Admin click 10");
        // The default of true means this passes only if false was really written to the file.
        assertFalse(server.config().getBoolean("welcome.enabled", true));
        assertTrue(output.contains("\u25cf Welcome Messages | Status: DISABLED \u2717 | Click to enable"), output);

        // Three clicks on slot 16 step through SEQUENTIAL, FIRST_ONLY and RANDOM, each rewriting
        // the key and the item's lore.
        for (String mode : new String[] {"SEQUENTIAL", "FIRST_ONLY", "RANDOM"}) {
            output = server.run("Admin click 16");
            assertEquals(mode, server.config().getString("welcome.selection-mode"));
            assertTrue(output.contains("Selection Mode | Current: " + mode), output);
        }
    }

    @Test
    void motdToggleRotationAndPreview() {
        server.run("Admin click 22");

        assertTrue(server.run("Admin click 11").contains("Server MOTD | Status: DISABLED"));
        assertFalse(server.config().getBoolean("motd.enabled", true));
        // Rotation flips between two values, so a second click brings SEQUENTIAL back.
        server.run("Admin click 13");
        assertEquals("RANDOM", server.config().getString("motd.rotation-mode"));
        server.run("Admin click 13");
        assertEquals("SEQUENTIAL", server.config().getString("motd.rotation-mode"));

        // The preview sends each MOTD entry to the clicker's chat under a numbered header, with
        // placeholders filled for one player of 20.
        String preview = server.run("Admin click 15");
        assertTrue(preview.contains("Message 1 \u2501\u2501\u2501\n[Admin] chat: Raltefen Network\n"
                + "[Admin] chat: 1/20 players online\n"), preview);
        assertTrue(preview.contains("Message 2 \u2501\u2501\u2501\n[Admin] chat: Raltefen Network\n"
                + "[Admin] chat: Come and join us!\n"), preview);
    }

    @Test
    void clickInThePlayersOwnInventoryChangesNothingInTheMotdMenu() {
        server.run("Admin click 22");
        // Admin is the only player online, so the first one is Admin.
        Player admin = Bukkit.getOnlinePlayers().iterator().next();

        // Raw slot 47 is the player's own slot 11, below the 45 slots of the menu
        Bukkit.getPluginManager().callEvent(new InventoryClickEvent(admin,
                admin.getOpenInventory().getTopInventory(), 47, 11, new ItemStack(Material.LIME_DYE)));

        // Slot 11 is the MOTD toggle's slot, so only the raw slot keeps this click from toggling;
        // the MOTD must stay on and nothing may print.
        assertTrue(server.config().getBoolean("motd.enabled", false));
        assertEquals("", server.run());
    }

    @Test
    void firstJoinToggle() {
        server.run("Admin click 24");

        assertTrue(server.run("Admin click 16").contains("Override Standard | Replace regular welcome"
                + " | for first-time players | Status: OFF"));
        assertFalse(server.config().getBoolean("first-join.override-standard", true));
    }

    @Test
    void reloadItemPicksUpTheConfigChangedOnDisk() throws Exception {
        server.changeOnDisk(config -> config.set("motd.enabled", false));

        // Main menu slot 48 reloads and then closes the menu.
        assertEquals("[Admin] chat: \u2713 Configuration reloaded!\n[Admin] menu closed\n", server.run("Admin click 48"));
        assertEquals("[ping] A Minecraft Server\n[ping] \n", server.run("ping"));
    }

    @Test
    void withoutEditPermissionNothingChanges() {
        server.run("join Guest", "grant Guest kwelcome.command", "grant Guest kwelcome.gui", "Guest /kwelcome",
                "Guest click 20");

        // kwelcome.gui lets Guest open and browse the menus, but a toggle is refused; the default
        // false below makes the check fail if the key disappeared.
        assertEquals("[Guest] chat: You don't have permission to edit settings.\n", server.run("Guest click 10"));
        assertTrue(server.config().getBoolean("welcome.enabled", false));
    }
}
