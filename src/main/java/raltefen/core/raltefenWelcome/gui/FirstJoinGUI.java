/*
 * Builds and runs a six-row chest menu for first-join settings: each toggle slot shows a config
 * boolean as a colored item, and clicking it flips that boolean, saves, reloads and redraws the
 * same inventory. Instances made with a player own a filled inventory and are stored in a static
 * map keyed by player UUID when opened. The single instance built by registerListener has no
 * player or inventory and only receives events. Its click and close handlers look up the clicker's
 * instance in that map and work on that instance's inventory, config and plugin, never on their
 * own fields. Slots 40 and 49 hand off to the message editor and the main menu.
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

public class FirstJoinGUI implements Listener {

    private final RaltefenWelcome plugin;
    private final ConfigManager config;
    /**
     * Null for the listener-only instance, so open() and setupItems must only be reached through
     * an instance built with a player.
     */
    private final Player player;
    /**
     * Null exactly when player is null. The event handlers compare an event's inventory with the
     * stored instance's copy of this field to tell this menu apart from any other.
     */
    private final Inventory inventory;

    /**
     * Static and shared by every instance, so the one registered listener can find the menu each
     * player has open. An entry is added by open() and removed by onInventoryClose. A second
     * open() for the same player replaces the earlier entry.
     */
    private static final Map<UUID, FirstJoinGUI> openGUIs = new HashMap<>();

    public FirstJoinGUI(RaltefenWelcome plugin, ConfigManager config, Player player) {
        this.plugin = plugin;
        this.config = config;
        this.player = player;

        // A null player means the instance is built only to be registered as a listener, so no
        // inventory is created or filled.
        if (player != null) {
            Component title = MessageFormatter.format("<gradient:#00FF00:#008000>\ud83c\udf89 First Join Messages</gradient>");
            // No holder is given, so menus are told apart only through openGUIs. 54 slots give six
            // rows of nine, which is the grid the slot numbers below assume.
            this.inventory = Bukkit.createInventory(null, 54, title);
            setupItems();
        } else {
            this.inventory = null;
        }
    }

    /**
     * Reads every value fresh from config on each call, so refreshGUI can rebuild after a toggle.
     * Content slots are filled first because the border loops only fill slots that are still
     * empty.
     */
    private void setupItems() {
        // Header Item
        ItemStack headerItem = new ItemStack(Material.TOTEM_OF_UNDYING);
        ItemMeta headerMeta = headerItem.getItemMeta();
        headerMeta.displayName(MessageFormatter.format("<gradient:#00FF00:#008000><bold>First Join Settings</bold></gradient>"));
        List<Component> headerLore = new ArrayList<>();
        headerLore.add(Component.empty());
        headerLore.add(Component.text("Special messages for new players", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        headerMeta.lore(headerLore);
        headerItem.setItemMeta(headerMeta);
        inventory.setItem(4, headerItem);

        // Enable/Disable First Join
        ItemStack enabledItem = new ItemStack(config.isFirstJoinEnabled() ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta enabledMeta = enabledItem.getItemMeta();
        enabledMeta.displayName(Component.text("\u25cf First Join Messages",
                        config.isFirstJoinEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> enabledLore = new ArrayList<>();
        enabledLore.add(Component.empty());
        enabledLore.add(Component.text("Status: ", NamedTextColor.GRAY)
                .append(Component.text(config.isFirstJoinEnabled() ? "ENABLED \u2713" : "DISABLED \u2717",
                        config.isFirstJoinEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED))
                .decoration(TextDecoration.ITALIC, false));
        enabledLore.add(Component.empty());
        enabledLore.add(Component.text("Click to " + (config.isFirstJoinEnabled() ? "disable" : "enable"), NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        enabledMeta.lore(enabledLore);
        enabledItem.setItemMeta(enabledMeta);
        inventory.setItem(10, enabledItem);

        // Override Standard
        boolean override = config.getConfig().getBoolean("first-join.override-standard", true);
        // A missing override-standard key is shown as ON, because the read defaults to true.
        ItemStack overrideItem = new ItemStack(override ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta overrideMeta = overrideItem.getItemMeta();
        overrideMeta.displayName(Component.text("\u26a1 Override Standard",
                        override ? NamedTextColor.GOLD : NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> overrideLore = new ArrayList<>();
        overrideLore.add(Component.empty());
        overrideLore.add(Component.text("Replace regular welcome", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        overrideLore.add(Component.text("for first-time players", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        overrideLore.add(Component.empty());
        overrideLore.add(Component.text("Status: ", NamedTextColor.DARK_GRAY)
                .append(Component.text(override ? "ON \u2713" : "OFF \u2717",
                        override ? NamedTextColor.GREEN : NamedTextColor.RED)).decoration(TextDecoration.ITALIC, false));
        overrideLore.add(Component.empty());
        overrideLore.add(Component.text("Click to toggle", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        overrideMeta.lore(overrideLore);
        overrideItem.setItemMeta(overrideMeta);
        inventory.setItem(16, overrideItem);

        // Display methods
        boolean chatEnabled = config.getConfig().getBoolean("first-join.display.chat", true);
        // Slots 20 to 23 share createToggleItem. Missing keys read as ON except the action bar,
        // which defaults to false.
        ItemStack chatItem = createToggleItem(chatEnabled, "\ud83d\udcac Chat Display", "Show messages in chat");
        inventory.setItem(20, chatItem);

        boolean titleEnabled = config.getConfig().getBoolean("first-join.display.title", true);
        ItemStack titleItem = createToggleItem(titleEnabled, "\ud83d\udcfa Title Display", "Show title overlay");
        inventory.setItem(21, titleItem);

        boolean actionbarEnabled = config.getConfig().getBoolean("first-join.display.actionbar", false);
        ItemStack actionbarItem = createToggleItem(actionbarEnabled, "\ud83d\udcca Action Bar", "Show above hotbar");
        inventory.setItem(22, actionbarItem);

        // Sound
        boolean soundEnabled = config.getConfig().getBoolean("first-join.sound.enabled", true);
        ItemStack soundItem = createToggleItem(soundEnabled, "\ud83d\udd0a Sound Effects", "Play achievement sound");
        inventory.setItem(23, soundItem);

        // Broadcast
        boolean broadcastEnabled = config.isFirstJoinBroadcastEnabled();
        // Broadcast uses a bell instead of lime dye when enabled, so it looks different from the
        // other toggles.
        ItemStack broadcastItem = new ItemStack(broadcastEnabled ? Material.BELL : Material.GRAY_DYE);
        ItemMeta broadcastMeta = broadcastItem.getItemMeta();
        broadcastMeta.displayName(Component.text("\ud83d\udce2 Broadcast",
                        broadcastEnabled ? NamedTextColor.RED : NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> broadcastLore = new ArrayList<>();
        broadcastLore.add(Component.empty());
        broadcastLore.add(Component.text("Announce new players", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        broadcastLore.add(Component.text("to everyone online", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        broadcastLore.add(Component.empty());
        broadcastLore.add(Component.text("Status: ", NamedTextColor.DARK_GRAY)
                .append(Component.text(broadcastEnabled ? "ON \u2713" : "OFF \u2717",
                        broadcastEnabled ? NamedTextColor.GREEN : NamedTextColor.RED)).decoration(TextDecoration.ITALIC, false));
        broadcastLore.add(Component.empty());
        broadcastLore.add(Component.text("Click to toggle", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        broadcastMeta.lore(broadcastLore);
        broadcastItem.setItemMeta(broadcastMeta);
        inventory.setItem(24, broadcastItem);

        // Edit Messages
        ItemStack editItem = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta editMeta = editItem.getItemMeta();
        editMeta.displayName(Component.text("\u270e Edit Messages", NamedTextColor.GREEN)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> editLore = new ArrayList<>();
        editLore.add(Component.empty());
        editLore.add(Component.text("Edit first join message text:", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        editLore.add(Component.text("\u2022 Chat messages", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        editLore.add(Component.text("\u2022 Title & subtitle", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        editLore.add(Component.text("\u2022 Broadcast message", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        editLore.add(Component.empty());
        editLore.add(Component.text("\u25b6 Click to open editor", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        editMeta.lore(editLore);
        editItem.setItemMeta(editMeta);
        inventory.setItem(40, editItem);

        // Info
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        infoMeta.displayName(Component.text("\u24d8 Formatting Help", NamedTextColor.AQUA)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> infoLore = new ArrayList<>();
        infoLore.add(Component.empty());
        infoLore.add(Component.text("MiniMessage Format:", NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("<gradient:red:blue>text</gradient>", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("<rainbow>text</rainbow>", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.empty());
        infoLore.add(Component.text("Placeholders:", NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("%player%, %online%, etc.", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        infoMeta.lore(infoLore);
        infoItem.setItemMeta(infoMeta);
        inventory.setItem(42, infoItem);

        // Back Button
        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.displayName(Component.text("\u00ab Back to Main Menu", NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        backItem.setItemMeta(backMeta);
        inventory.setItem(49, backItem);

        // Border decorations
        ItemStack borderItem = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta borderMeta = borderItem.getItemMeta();
        borderMeta.displayName(Component.empty());
        borderItem.setItemMeta(borderMeta);

        // Fills the top row (0 to 8) and the bottom row (45 to 53), skipping slots 4 and 49, which
        // already hold the header and the back button.
        for (int i = 0; i < 9; i++) {
            if (inventory.getItem(i) == null) inventory.setItem(i, borderItem);
            if (inventory.getItem(i + 45) == null) inventory.setItem(i + 45, borderItem);
        }

        // Side columns of rows 1 to 4 plus row 3's slots 28 to 34, except 31, which this list
        // leaves empty.
        int[] borderSlots = {9, 17, 18, 26, 27, 35, 36, 44, 28, 29, 30, 32, 33, 34};
        for (int slot : borderSlots) {
            if (inventory.getItem(slot) == null) inventory.setItem(slot, borderItem);
        }
    }

    /**
     * Example: enabled false with "Sound Effects" gives gray dye, a gray bold name and a red "OFF
     * ✗" status line. Italic is turned off on each line to override the default lore styling.
     */
    private ItemStack createToggleItem(boolean enabled, String name, String description) {
        ItemStack item = new ItemStack(enabled ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name, enabled ? NamedTextColor.GREEN : NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());
        lore.add(Component.text(description, NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(Component.text("Status: ", NamedTextColor.DARK_GRAY)
                .append(Component.text(enabled ? "ON \u2713" : "OFF \u2717", enabled ? NamedTextColor.GREEN : NamedTextColor.RED)).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(Component.text("Click to toggle", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * openInventory runs before the map is updated, so any close event for an inventory the player
     * already had open is handled before this instance is stored.
     */
    public void open() {
        player.openInventory(inventory);
        openGUIs.put(player.getUniqueId(), this);
    }

    /**
     * Runs on the listener-only instance for every click on the server. It must therefore go
     * through openGUIs and use gui's fields, because this instance's player, config and inventory
     * may be unrelated or null.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player clicker = (Player) event.getWhoClicked();
        FirstJoinGUI gui = openGUIs.get(clicker.getUniqueId());

        // Ignores clicks in any inventory other than the one stored for this player, such as a
        // different menu opened later.
        if (gui == null || !event.getInventory().equals(gui.inventory)) return;

        // Cancelled before the permission check, so players without edit rights still cannot take
        // or move menu items.
        event.setCancelled(true);

        // Players without edit rights can view the menu, but every click ends here with a message.
        if (!Permissions.has(clicker, Permissions.GUI_EDIT)) {
            clicker.sendMessage(Component.text("You don't have permission to edit settings.", NamedTextColor.RED));
            return;
        }

        ItemStack clicked = event.getCurrentItem();
        // Empty slots such as 31 do nothing. Border panes, the header (4) and the help book (42)
        // pass this check but match no case below, so the click is only cancelled.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // Raw slot, so clicks in the player's own inventory don't match menu slots
        int slot = event.getRawSlot();
        // Each toggle flips one config key and redraws in place. The inventory object stays the
        // same, so the map entry stays valid.
        switch (slot) {
            case 10:
                gui.toggleConfigValue("first-join.enabled");
                gui.refreshGUI();
                break;
            case 16:
                gui.toggleConfigValue("first-join.override-standard");
                gui.refreshGUI();
                break;
            case 20:
                gui.toggleConfigValue("first-join.display.chat");
                gui.refreshGUI();
                break;
            case 21:
                gui.toggleConfigValue("first-join.display.title");
                gui.refreshGUI();
                break;
            case 22:
                gui.toggleConfigValue("first-join.display.actionbar");
                gui.refreshGUI();
                break;
            case 23:
                gui.toggleConfigValue("first-join.sound.enabled");
                gui.refreshGUI();
                break;
            case 24:
                gui.toggleConfigValue("first-join.broadcast.enabled");
                gui.refreshGUI();
                break;
            // Opening another menu closes this one, which fires InventoryCloseEvent and lets
            // onInventoryClose drop this player's entry.
            case 40:
                MessageEditGUI messageEditGUI = new MessageEditGUI(gui.plugin, gui.config, clicker, "firstjoin");
                messageEditGUI.open();
                break;
            // Builds a new MainGUI for the clicker, reusing the stored instance's plugin and
            // config.
            case 49:
                MainGUI mainGUI = new MainGUI(gui.plugin, gui.config, clicker);
                mainGUI.open();
                break;
        }
    }

    /**
     * Like the click handler, relies on the static map instead of this instance's own fields.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player) {
            Player player = (Player) event.getPlayer();
            FirstJoinGUI gui = openGUIs.get(player.getUniqueId());
            // Removes the entry only when the closed inventory is the stored one. Closing some
            // other inventory leaves a newer first-join menu's entry in place.
            if (gui != null && event.getInventory().equals(gui.inventory)) {
                openGUIs.remove(player.getUniqueId());
            }
        }
    }

    /**
     * Flips the boolean at path in memory, persists it with the plugin's save, then reloads the
     * manager so the redraw reads the new state.
     */
    private void toggleConfigValue(String path) {
        // A missing key is read as false, so the first toggle of an unset key always writes true.
        boolean current = config.getConfig().getBoolean(path, false);
        config.getConfig().set(path, !current);
        plugin.saveConfig();
        config.reload();
    }

    /**
     * Clears first so every slot starts empty and setupItems rebuilds the full layout from current
     * config.
     */
    private void refreshGUI() {
        inventory.clear();
        setupItems();
    }

    /**
     * Registers one listener-only instance that serves every player through openGUIs. Each extra
     * call registers another listener, so each click would then be handled once per registration.
     */
    public static void registerListener(RaltefenWelcome plugin, ConfigManager config) {
        Bukkit.getPluginManager().registerEvents(
                new FirstJoinGUI(plugin, config, null),
                plugin
        );
    }
}
