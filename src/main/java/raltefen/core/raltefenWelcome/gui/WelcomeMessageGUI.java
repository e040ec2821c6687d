/*
 * Builds a 54-slot chest menu that shows the welcome-message settings read from ConfigManager and
 * turns clicks on fixed slots into config changes. A player-bound instance builds its inventory in
 * the constructor and records itself in a static map keyed by player UUID when opened. A separate
 * player-less instance, registered as the event listener, looks the clicker up in that map and
 * acts on the GUI it finds there. Each toggle or mode change writes the config, saves, reloads
 * ConfigManager, then clears and rebuilds every item so the labels match the new values.
 */
package raltefen.core.raltefenWelcome.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import raltefen.core.raltefenWelcome.RaltefenWelcome;
import raltefen.core.raltefenWelcome.config.ConfigManager;
import raltefen.core.raltefenWelcome.formatters.MessageFormatter;
import raltefen.core.raltefenWelcome.utils.Permissions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI for managing welcome messages
 * Features:
 * - Toggle welcome messages
 * - Toggle display methods (chat, title, actionbar)
 * - Switch selection mode (RANDOM, SEQUENTIAL, FIRST_ONLY)
 * - Toggle sound
 * - Edit messages (delegates to MessageEditGUI)
 */
public class WelcomeMessageGUI implements Listener {

    /**
     * Used to save the config and handed on to the editor and main-menu GUIs opened from here.
     */
    private final RaltefenWelcome plugin;
    private final ConfigManager config;
    /**
     * Null on the listener instance, which never opens or builds an inventory.
     */
    private final Player player;
    /**
     * Null whenever player is null; the click handler compares against this exact object to know a
     * click belongs to this menu.
     */
    private final Inventory inventory;

    /**
     * Shared between the listener instance and every open menu, so the listener can reach
     * per-player state; one entry per player, and a later open() replaces an earlier one.
     */
    private static final Map<UUID, WelcomeMessageGUI> openWelcomeGUIs = new HashMap<>();

    /**
     * Passing a null player skips building items entirely, which is what the listener instance
     * relies on.
     */
    public WelcomeMessageGUI(RaltefenWelcome plugin, ConfigManager config, Player player) {
        this.plugin = plugin;
        this.config = config;
        this.player = player;

        if (player != null) {
            Component title = MessageFormatter.format("<gradient:gold:yellow>⭐ Welcome Messages</gradient>");
            // No holder is given, and 54 slots make six rows of nine, indexed 0 to 53, so slot =
            // row * 9 + column.
            this.inventory = Bukkit.createInventory(null, 54, title);
            setupItems();
        } else {
            this.inventory = null;
        }
    }

    /**
     * Reads every value fresh from ConfigManager, so calling it again after a reload shows current
     * settings; content goes in before the border so the border's null checks skip occupied slots.
     */
    private void setupItems() {
        // Header
        ItemStack headerItem = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta headerMeta = headerItem.getItemMeta();
        headerMeta.displayName(MessageFormatter.format("<gradient:gold:yellow><bold>Welcome Messages Settings</bold></gradient>"));

        List<Component> headerLore = new ArrayList<>();
        headerLore.add(Component.empty());
        headerLore.add(Component.text("Configure messages shown when players join", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        headerMeta.lore(headerLore);
        headerItem.setItemMeta(headerMeta);
        // Slot 4 is the centre of the top row; placing it before the border loop keeps the pane
        // from taking this slot.
        inventory.setItem(4, headerItem);

        // === ROW 1: Main Settings ===

        // Welcome Messages Toggle
        ItemStack toggleItem = new ItemStack(config.isWelcomeEnabled() ? Material.LIME_DYE : Material.GRAY_DYE);
        // The enabled flag is read several times here rather than once, so material, colour and
        // text all come from the same getter.
        ItemMeta toggleMeta = toggleItem.getItemMeta();
        toggleMeta.displayName(Component.text("● Welcome Messages", config.isWelcomeEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));

        List<Component> toggleLore = new ArrayList<>();
        toggleLore.add(Component.empty());
        toggleLore.add(Component.text("Status: ", NamedTextColor.GRAY).append(Component.text(config.isWelcomeEnabled() ? "ENABLED ✓" : "DISABLED ✗", config.isWelcomeEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED)).decoration(TextDecoration.ITALIC, false));
        toggleLore.add(Component.empty());
        toggleLore.add(Component.text("Click to " + (config.isWelcomeEnabled() ? "disable" : "enable"), NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        toggleMeta.lore(toggleLore);
        toggleItem.setItemMeta(toggleMeta);
        // Slot 10 is row 1, column 1, and must match the case that toggles welcome.enabled.
        inventory.setItem(10, toggleItem);

        // Selection Mode
        String mode = config.getSelectionMode();
        ItemStack modeItem = new ItemStack(Material.REPEATER);
        ItemMeta modeMeta = modeItem.getItemMeta();
        modeMeta.displayName(Component.text("🔄 Selection Mode", NamedTextColor.AQUA).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));

        List<Component> modeLore = new ArrayList<>();
        modeLore.add(Component.empty());
        // Shows the mode exactly as ConfigManager returns it, in whatever case the config holds.
        modeLore.add(Component.text("Current: ", NamedTextColor.GRAY).append(Component.text(mode, NamedTextColor.GOLD)).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.empty());
        modeLore.add(Component.text("▪ RANDOM", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.text("  Pick random message", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.text("▪ SEQUENTIAL", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.text("  Cycle through in order", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.text("▪ FIRST_ONLY", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.text("  Always use first message", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.empty());
        modeLore.add(Component.text("Click to cycle", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        modeMeta.lore(modeLore);
        modeItem.setItemMeta(modeMeta);
        // Slot 16 is row 1, column 7; clicking it cycles the mode in cycleSelectionMode.
        inventory.setItem(16, modeItem);

        // === ROW 2: Display Methods ===

        // Chat
        ItemStack chatItem = createToggleItem(
                config.isChatEnabled(),
                "💬 Chat Display",
                "Show messages in chat window"
        );
        // Slots 20 to 23 are consecutive in row 2 and each has a matching case in onInventoryClick
        // that flips its config path.
        inventory.setItem(20, chatItem);

        // Title
        ItemStack titleItem = createToggleItem(
                config.isTitleEnabled(),
                "📺 Title Display",
                "Show large title overlay"
        );
        inventory.setItem(21, titleItem);

        // ActionBar
        ItemStack actionBarItem = createToggleItem(
                config.isActionBarEnabled(),
                "📊 Action Bar",
                "Show message above hotbar"
        );
        inventory.setItem(22, actionBarItem);

        // Sound
        ItemStack soundItem = createToggleItem(
                config.isSoundEnabled(),
                "🔊 Sound Effects",
                "Play sound: " + config.getSoundType()
        );
        // The lore carries the configured sound type, but the click only flips the enabled flag.
        inventory.setItem(23, soundItem);

        // Delay
        int delay = config.getWelcomeDelay();
        // Display only: slot 24 has no click case, so the delay cannot be changed from this menu.
        ItemStack delayItem = new ItemStack(Material.CLOCK);
        ItemMeta delayMeta = delayItem.getItemMeta();
        delayMeta.displayName(Component.text("⏱ Message Delay", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));

        List<Component> delayLore = new ArrayList<>();
        delayLore.add(Component.empty());
        // Ticks are divided by 20.0 to get seconds as a double; for example 30 ticks shows as
        // 1.5s, where integer division would give 1.
        delayLore.add(Component.text("Current: ", NamedTextColor.GRAY).append(Component.text(delay + " ticks", NamedTextColor.GOLD)).append(Component.text(" (" + (delay/20.0) + "s)", NamedTextColor.DARK_GRAY)).decoration(TextDecoration.ITALIC, false));
        delayLore.add(Component.empty());
        delayLore.add(Component.text("Edit in config.yml", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        delayMeta.lore(delayLore);
        delayItem.setItemMeta(delayMeta);
        inventory.setItem(24, delayItem);

        // === ROW 4: Editor and Help ===

        // Edit Messages Button
        ItemStack editItem = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta editMeta = editItem.getItemMeta();
        editMeta.displayName(Component.text("✎ Edit Messages", NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));

        List<Component> editLore = new ArrayList<>();
        editLore.add(Component.empty());
        editLore.add(Component.text("Edit welcome message text", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        editLore.add(Component.text("directly from the GUI", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        editLore.add(Component.empty());
        editLore.add(Component.text("▶ Click to open editor", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        editMeta.lore(editLore);
        editItem.setItemMeta(editMeta);
        // Slot 40 is row 4, column 4; clicking opens MessageEditGUI for the "welcome" message set.
        inventory.setItem(40, editItem);

        // Formatting Help
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        infoMeta.displayName(Component.text("ⓘ Formatting Help", NamedTextColor.AQUA).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));

        List<Component> infoLore = new ArrayList<>();
        infoLore.add(Component.empty());
        infoLore.add(Component.text("MiniMessage Format:", NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("<gradient:red:blue>text</gradient>", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("<rainbow>text</rainbow>", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("<bold>text</bold>", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.empty());
        infoLore.add(Component.text("Placeholders:", NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("%player%, %online%, %max%", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.empty());
        infoLore.add(Component.text("Use /kwelcome preview <text>", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("to test formatting!", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        infoMeta.lore(infoLore);
        infoItem.setItemMeta(infoMeta);
        // Slot 42 is informational and matches no click case.
        inventory.setItem(42, infoItem);

        // === BOTTOM ROW: Navigation ===

        // Back Button
        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.displayName(Component.text("« Back to Main Menu", NamedTextColor.RED).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        backItem.setItemMeta(backMeta);
        // Slot 49 is the centre of the bottom row, set before the border loop so the pane does not
        // cover it.
        inventory.setItem(49, backItem);

        // Border decoration
        ItemStack borderItem = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
        ItemMeta borderMeta = borderItem.getItemMeta();
        // An empty name keeps the panes from showing a label.
        borderMeta.displayName(Component.empty());
        borderItem.setItemMeta(borderMeta);

        // Fills row 0 (slots 0 to 8) and row 5 (i + 45, so 0 maps to 45 and 8 to 53); the null
        // checks leave the header at 4 and the back button at 49.
        for (int i = 0; i < 9; i++) {
            if (inventory.getItem(i) == null) inventory.setItem(i, borderItem);
            if (inventory.getItem(i + 45) == null) inventory.setItem(i + 45, borderItem);
        }

        // Fill empty slots
        int[] borderSlots = {9, 17, 18, 26, 27, 35, 36, 44, 28, 29, 30, 32, 33, 34};
        // Slots 9, 17, 18, 26, 27, 35, 36 and 44 are columns 0 and 8 of rows 1 to 4; 28 to 30 and
        // 32 to 34 line row 3 around slot 31, which stays empty.
        for (int slot : borderSlots) {
            if (inventory.getItem(slot) == null) inventory.setItem(slot, borderItem);
        }
    }

    /**
     * Builds a snapshot of one on/off setting: lime dye with green text when enabled, gray dye
     * with gray name and red status when not; clicking must rebuild it to show a change.
     */
    private ItemStack createToggleItem(boolean enabled, String name, String description) {
        ItemStack item = new ItemStack(enabled ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name, enabled ? NamedTextColor.GREEN : NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());
        lore.add(Component.text(description, NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(Component.text("Status: ", NamedTextColor.DARK_GRAY).append(Component.text(enabled ? "ON ✓" : "OFF ✗", enabled ? NamedTextColor.GREEN : NamedTextColor.RED)).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(Component.text("Click to toggle", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Call only on an instance built with a player; the map entry is written after the inventory
     * opens, so the close event fired by replacing a previous inventory does not remove it.
     */
    public void open() {
        player.openInventory(inventory);
        openWelcomeGUIs.put(player.getUniqueId(), this);
    }

    /**
     * Runs on the listener instance for every click on the server, but acts on the GUI found in
     * the map, since the listener's own fields are null.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player clicker = (Player) event.getWhoClicked();

        WelcomeMessageGUI gui = openWelcomeGUIs.get(clicker.getUniqueId());
        // A click in any other inventory, or by a player with no map entry, is ignored and left
        // uncancelled.
        if (gui == null || !event.getInventory().equals(gui.inventory)) return;

        // Cancelled before the permission check, so players without edit rights still cannot take
        // or move items.
        event.setCancelled(true);

        if (!Permissions.has(clicker, Permissions.GUI_EDIT)) {
            clicker.sendMessage(Component.text("You don't have permission to edit settings.", NamedTextColor.RED));
            return;
        }

        ItemStack clicked = event.getCurrentItem();
        // Empty slots stop here; border panes get past this check but match no case below.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // Raw slot keeps clicks in the player's own inventory from matching GUI slots
        int slot = event.getRawSlot();

        // Slots not listed, such as the header, delay, help and border slots, do nothing.
        switch (slot) {
            case 10: // Toggle Welcome
                // The toggle must finish its reload before refreshGUI so setupItems reads the new
                // value.
                gui.toggleConfigValue("welcome.enabled");
                gui.refreshGUI();
                break;

            case 16: // Selection Mode
                gui.cycleSelectionMode();
                gui.refreshGUI();
                break;

            case 20: // Toggle Chat
                gui.toggleConfigValue("welcome.display.chat");
                gui.refreshGUI();
                break;

            case 21: // Toggle Title
                gui.toggleConfigValue("welcome.display.title");
                gui.refreshGUI();
                break;

            case 22: // Toggle ActionBar
                gui.toggleConfigValue("welcome.display.actionbar");
                gui.refreshGUI();
                break;

            case 23: // Toggle Sound
                gui.toggleConfigValue("welcome.sound.enabled");
                gui.refreshGUI();
                break;

            case 40: // Edit Messages
                // Opening another inventory closes this one, which fires onInventoryClose and
                // drops this player's entry.
                MessageEditGUI messageEditGUI = new MessageEditGUI(gui.plugin, gui.config, clicker, "welcome");
                messageEditGUI.open();
                break;

            case 49: // Back
                MainGUI mainGUI = new MainGUI(gui.plugin, gui.config, clicker);
                mainGUI.open();
                break;
        }
    }

    /**
     * Removes the player's entry on any inventory close, whether or not it was this menu.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        openWelcomeGUIs.remove(player.getUniqueId());
    }

    /**
     * A missing path reads as false through getBoolean, so the first toggle writes true; the value
     * is set, saved, then ConfigManager is reloaded so its getters return the new state.
     */
    private void toggleConfigValue(String path) {
        boolean current = config.getConfig().getBoolean(path);
        config.getConfig().set(path, !current);
        plugin.saveConfig();
        config.reload();
    }

    /**
     * Cycles RANDOM to SEQUENTIAL to FIRST_ONLY and back to RANDOM, comparing in upper case so
     * "random" also advances; any other value, such as "foo", becomes RANDOM.
     */
    private void cycleSelectionMode() {
        String current = config.getSelectionMode();
        String next;

        switch (current.toUpperCase()) {
            case "RANDOM":
                next = "SEQUENTIAL";
                break;
            case "SEQUENTIAL":
                next = "FIRST_ONLY";
                break;
            default:
                next = "RANDOM";
                break;
        }

        config.getConfig().set("welcome.selection-mode", next);
        plugin.saveConfig();
        config.reload();
    }

    /**
     * Clearing first lets the border null checks see empty slots again; the inventory object is
     * reused, so the viewer sees the change without reopening and the equals check still matches.
     */
    private void refreshGUI() {
        inventory.clear();
        setupItems();
    }

    // A player-less instance serves only as the shared click listener
    public static void registerListener(RaltefenWelcome plugin, ConfigManager config) {
        // Call once during startup; every registered instance handles every click and close event
        // independently.
        Bukkit.getPluginManager().registerEvents(new WelcomeMessageGUI(plugin, config, null), plugin);
    }
}
