/*
 * Builds a 45-slot chest menu where a player views and changes the server-list MOTD settings, and
 * handles clicks in it. A single listener instance with a null player is registered through
 * registerListener and handles events for every open menu. Per-player menu instances are created
 * with a real player and put into the shared static map by open(). The listener looks up the
 * clicker's menu in that map, checks that the clicked inventory is that menu's, and then acts on
 * that menu rather than on itself. Each toggle sets the value in the config, saves it, reloads it
 * and redraws the open inventory, and any inventory close by the player drops that player's map
 * entry.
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
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * MOTD settings submenu
 */
public class MOTDGUI implements Listener {

    private final RaltefenWelcome plugin;
    private final ConfigManager config;
    private final Player player;
    private final Inventory inventory;
    /**
     * Shared by the listener instance and all menu instances and keyed by player UUID. It holds at
     * most one menu per player, because a second open() for the same player replaces the first
     * entry.
     */
    private static final Map<UUID, MOTDGUI> openMOTDGUIs = new HashMap<>();

    /**
     * When player is null, no inventory is built and inventory stays null. That form is only used
     * by registerListener, which needs an event handler and nothing to show.
     */
    public MOTDGUI(RaltefenWelcome plugin, ConfigManager config, Player player) {
        this.plugin = plugin;
        this.config = config;
        this.player = player;

        if (player != null) {
            Component title = MessageFormatter.format("<gradient:aqua:blue>\ud83c\udf10 Server MOTD</gradient>");
            this.inventory = Bukkit.createInventory(null, 45, title);
            setupItems();
        } else {
            this.inventory = null;
        }
    }

    /**
     * Content items go in first, and the border fill only writes into empty slots, so it never
     * covers a button. The 45 slots are five rows of nine: 4 is the top-row centre, 11, 13 and 15
     * are in row two, 30 and 32 are in row four, and 40 is the bottom-row centre.
     */
    private void setupItems() {
        // Header
        ItemStack headerItem = new ItemStack(Material.MAP);
        ItemMeta headerMeta = headerItem.getItemMeta();
        headerMeta.displayName(MessageFormatter.format("<gradient:aqua:blue><bold>MOTD Configuration</bold></gradient>"));
        List<Component> headerLore = new ArrayList<>();
        headerLore.add(Component.empty());
        headerLore.add(Component.text("Message shown in server list", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        headerMeta.lore(headerLore);
        headerItem.setItemMeta(headerMeta);
        inventory.setItem(4, headerItem);

        // MOTD Enable/Disable
        ItemStack toggleItem = new ItemStack(config.isMOTDEnabled() ? Material.LIME_DYE : Material.GRAY_DYE);
        ItemMeta toggleMeta = toggleItem.getItemMeta();
        toggleMeta.displayName(Component.text("\u25cf Server MOTD", config.isMOTDEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> toggleLore = new ArrayList<>();
        toggleLore.add(Component.empty());
        toggleLore.add(Component.text("Status: ", NamedTextColor.GRAY)
                .append(Component.text(config.isMOTDEnabled() ? "ENABLED \u2713" : "DISABLED \u2717",
                        config.isMOTDEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED))
                .decoration(TextDecoration.ITALIC, false));
        toggleLore.add(Component.empty());
        toggleLore.add(Component.text("Click to " + (config.isMOTDEnabled() ? "disable" : "enable"), NamedTextColor.YELLOW)
                .decoration(TextDecoration.ITALIC, false));
        toggleMeta.lore(toggleLore);
        toggleItem.setItemMeta(toggleMeta);
        inventory.setItem(11, toggleItem);

        // Rotation Mode
        String mode = config.getMOTDRotationMode();
        ItemStack modeItem = new ItemStack(Material.COMPASS);
        ItemMeta modeMeta = modeItem.getItemMeta();
        modeMeta.displayName(Component.text("\ud83d\udd04 Rotation Mode", NamedTextColor.AQUA)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> modeLore = new ArrayList<>();
        modeLore.add(Component.empty());
        modeLore.add(Component.text("Current: ", NamedTextColor.GRAY)
                .append(Component.text(mode, NamedTextColor.GOLD))
                .decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.empty());
        modeLore.add(Component.text("\u25aa RANDOM", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.text("  Show random MOTD", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.text("\u25aa SEQUENTIAL", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.text("  Cycle in order", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        modeLore.add(Component.empty());
        modeLore.add(Component.text("Click to toggle", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        modeMeta.lore(modeLore);
        modeItem.setItemMeta(modeMeta);
        inventory.setItem(13, modeItem);

        // Preview
        ItemStack previewItem = new ItemStack(Material.SPYGLASS);
        ItemMeta previewMeta = previewItem.getItemMeta();
        previewMeta.displayName(Component.text("\ud83d\udc41 Preview MOTD", NamedTextColor.YELLOW)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> previewLore = new ArrayList<>();
        previewLore.add(Component.empty());
        previewLore.add(Component.text("View all configured", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        previewLore.add(Component.text("MOTD messages", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        previewLore.add(Component.empty());
        previewLore.add(Component.text("Click to preview in chat", NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        previewMeta.lore(previewLore);
        previewItem.setItemMeta(previewMeta);
        inventory.setItem(15, previewItem);

        // Edit Messages
        ItemStack editItem = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta editMeta = editItem.getItemMeta();
        editMeta.displayName(Component.text("\u270e Edit Messages", NamedTextColor.GREEN)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> editLore = new ArrayList<>();
        editLore.add(Component.empty());
        editLore.add(Component.text("Edit MOTD message text", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        editLore.add(Component.text("(2 lines per MOTD)", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        editLore.add(Component.empty());
        editLore.add(Component.text("\u25b6 Click to open editor", NamedTextColor.YELLOW)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        editMeta.lore(editLore);
        editItem.setItemMeta(editMeta);
        inventory.setItem(30, editItem);

        // Info/Help
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        infoMeta.displayName(Component.text("\u24d8 Formatting Help", NamedTextColor.AQUA)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        List<Component> infoLore = new ArrayList<>();
        infoLore.add(Component.empty());
        infoLore.add(Component.text("\ud83d\udca1 Tip:", NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("Keep MOTD simple!", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.empty());
        infoLore.add(Component.text("Complex formatting may", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("not display correctly", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("in the server list.", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        infoMeta.lore(infoLore);
        infoItem.setItemMeta(infoMeta);
        inventory.setItem(32, infoItem);

        // Back to Main
        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.displayName(Component.text("\u00ab Back to Main Menu", NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        backItem.setItemMeta(backMeta);
        inventory.setItem(40, backItem);

        // Borders
        ItemStack borderItem = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
        ItemMeta borderMeta = borderItem.getItemMeta();
        borderMeta.displayName(Component.empty());
        borderItem.setItemMeta(borderMeta);

        // Fills the top row (0 to 8) and the bottom row (36 to 44), with i + 36 giving the
        // matching bottom slot. Slots 4 and 40 already hold the header and back button, so they
        // are skipped by the null check.
        for (int i = 0; i < 9; i++) {
            if (inventory.getItem(i) == null) inventory.setItem(i, borderItem);
            if (inventory.getItem(i + 36) == null) inventory.setItem(i + 36, borderItem);
        }

        // Adds the side columns of rows two to four and most of row three. Slot 22 and the inner
        // slots of rows two and four (10, 12, 14, 16, 28, 29, 31, 33, 34) stay empty.
        int[] borderSlots = {9, 17, 18, 26, 27, 35, 19, 20, 21, 23, 24, 25};
        for (int slot : borderSlots) {
            if (inventory.getItem(slot) == null) inventory.setItem(slot, borderItem);
        }
    }

    /**
     * Needs a non-null player and the inventory from the constructor. The map entry is what lets
     * the shared listener route clicks in this inventory back to this instance.
     */
    public void open() {
        player.openInventory(inventory);
        openMOTDGUIs.put(player.getUniqueId(), this);
    }

    /**
     * Runs on the listener instance, whose own inventory is null, so all work goes through the
     * looked-up gui. The equals check skips clicks in any other inventory the player has open.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Player clicker = (Player) event.getWhoClicked();
        MOTDGUI gui = openMOTDGUIs.get(clicker.getUniqueId());

        if (gui == null || !event.getInventory().equals(gui.inventory)) return;

        // Cancelled before the permission check, so a player without edit rights still cannot move
        // items out of the menu; they only get the message.
        event.setCancelled(true);

        if (!Permissions.has(clicker, Permissions.GUI_EDIT)) {
            clicker.sendMessage(Component.text("You don't have permission to edit settings.", NamedTextColor.RED));
            return;
        }

        ItemStack clicked = event.getCurrentItem();
        // Clicks on empty slots, including the unfilled inner slots, do nothing.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // Raw slots 0 to 44 belong to this menu and 45 and up to the player's own inventory. Using
        // the raw slot keeps clicks in the lower inventory away from the cases below.
        int slot = event.getRawSlot();

        switch (slot) {
            case 11: // Enable/Disable
                // Each toggle is followed by a refresh so the item stacks show the new value
                // without reopening the menu.
                gui.toggleConfigValue("motd.enabled");
                gui.refreshGUI();
                break;

            case 13: // Rotation Mode
                gui.toggleRotationMode();
                gui.refreshGUI();
                break;

            case 15: // Preview
                gui.previewMOTD(clicker);
                break;

            case 30: // Edit Messages
                // Opening another inventory closes this one, and the close handler then removes
                // this menu's map entry.
                MessageEditGUI editGUI = new MessageEditGUI(gui.plugin, gui.config, clicker, "motd");
                editGUI.open();
                break;

            case 40: // Back to Main
                MainGUI mainGUI = new MainGUI(gui.plugin, gui.config, clicker);
                mainGUI.open();
                break;
        }
    }

    /**
     * Removes the entry on any inventory close by the player, whether or not it was this menu. A
     * later click only acts after a new open().
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        openMOTDGUIs.remove(player.getUniqueId());
    }

    /**
     * getBoolean returns false for a missing path, so the first toggle of an unset key writes
     * true. The steps run in order: set in memory, save through the plugin, then reload, after
     * which getters such as isMOTDEnabled used by the refresh are read.
     */
    private void toggleConfigValue(String path) {
        boolean current = config.getConfig().getBoolean(path);
        config.getConfig().set(path, !current);
        plugin.saveConfig();
        config.reload();
    }

    private void toggleRotationMode() {
        String current = config.getMOTDRotationMode();
        // Case-insensitive compare: "random" becomes SEQUENTIAL, and "SEQUENTIAL" or any other
        // value, for example "foo", becomes RANDOM. The stored value is always written in upper
        // case.
        String next = current.equalsIgnoreCase("RANDOM") ? "SEQUENTIAL" : "RANDOM";
        config.getConfig().set("motd.rotation-mode", next);
        plugin.saveConfig();
        config.reload();
    }

    /**
     * Reads motd.messages as a list of maps, one map per message with line1 and line2 keys, and
     * prints each to the given player. Message numbers start at 1. A missing or empty list gives
     * the red notice in place of messages, and the current mode is printed at the end either way.
     */
    private void previewMOTD(Player player) {
        player.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.DARK_GRAY));
        player.sendMessage(MessageFormatter.format("<gradient:aqua:blue><bold>MOTD Preview</bold></gradient>"));
        player.sendMessage(Component.empty());

        List<Map<?, ?>> messages = config.getConfig().getMapList("motd.messages");
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                // Wraps the raw map in a fresh MemoryConfiguration section under "motd" so
                // getString with a default can be used. A map without line1 or line2 then yields
                // an empty string instead of null.
                ConfigurationSection section =
                        new MemoryConfiguration().createSection("motd", messages.get(i));

                if (section != null) {
                    String line1 = section.getString("line1", "");
                    String line2 = section.getString("line2", "");

                    player.sendMessage(Component.text("\u2501\u2501\u2501 Message " + (i + 1) + " \u2501\u2501\u2501", NamedTextColor.AQUA)
                            .decoration(TextDecoration.BOLD, true));
                    // Empty lines are skipped, so a message with only line1 prints one formatted
                    // line. Each line is formatted with the viewing player for per-player content.
                    if (!line1.isEmpty()) {
                        player.sendMessage(MessageFormatter.format(line1, player));
                    }
                    if (!line2.isEmpty()) {
                        player.sendMessage(MessageFormatter.format(line2, player));
                    }
                    player.sendMessage(Component.empty());
                }
            }
        } else {
            player.sendMessage(Component.text("\u2717 No MOTD messages configured!", NamedTextColor.RED));
        }

        player.sendMessage(Component.text("Mode: " + config.getMOTDRotationMode(), NamedTextColor.GRAY));
        player.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.DARK_GRAY));
    }

    /**
     * Clears every slot and rebuilds the items in place, so the border fill runs against an empty
     * inventory again and the toggled items are rebuilt from the reloaded config.
     */
    private void refreshGUI() {
        inventory.clear();
        setupItems();
    }

    /**
     * Registers the one null-player instance that serves as the event handler for every MOTD menu.
     * Menus created later for real players are not registered themselves.
     */
    public static void registerListener(RaltefenWelcome plugin, ConfigManager config) {
        Bukkit.getPluginManager().registerEvents(new MOTDGUI(plugin, config, null), plugin);
    }
}
