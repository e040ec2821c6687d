/*
 * Builds a six-row chest menu of plugin settings for one player and routes clicks on it to the
 * category submenus or to a config reload. Each opened menu is stored in a static map keyed by the
 * viewer's UUID. A single listener instance, registered through registerListener with null player
 * and config, looks up that map on every click to find the menu along with its plugin and config.
 * Closing any inventory drops the player's entry, so clicks are handled only while the map still
 * holds the menu being viewed. Item statuses are read from the config once, when the menu is
 * built.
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
 * Main configuration GUI
 */
public class MainGUI implements Listener {
    
    /**
     * Read from the stored menu entry, not from the listener instance, when a click opens a
     * submenu or reloads presets.
     */
    private final RaltefenWelcome plugin;
    private final ConfigManager config;
    /**
     * Viewer of this menu; null only in the listener-only instance, on which open must not be
     * called.
     */
    private final Player player;
    /**
     * Compared with the click event's top inventory to tell this menu apart from any other
     * inventory the same player may have open.
     */
    private final Inventory inventory;
    
    // Track all open instances to handle clicks properly
    private static final Map<UUID, MainGUI> openGUIs = new HashMap<>();
    
    /**
     * The player decides the mode: a non-null player builds and fills a titled 54-slot inventory,
     * while null leaves inventory null for an instance that only receives events.
     */
    public MainGUI(RaltefenWelcome plugin, ConfigManager config, Player player) {
        this.plugin = plugin;
        this.config = config;
        this.player = player;
        
        // Only create inventory if player is not null (for actual usage)
        if (player != null) {
            Component title = MessageFormatter.format("<gradient:gold:yellow>RaltefenWelcome Settings</gradient>");
            // 54 slots give six rows of nine, so slots 0-8 form the top row and 45-53 the bottom
            // row, which the border code relies on.
            this.inventory = Bukkit.createInventory(null, 54, title);
            
            setupItems();
        } else {
            // Placeholder instance for event registration
            this.inventory = null;
        }
    }
    
    private void setupItems() {
        // Title header item
        ItemStack headerItem = new ItemStack(Material.NETHER_STAR);
        ItemMeta headerMeta = headerItem.getItemMeta();
        headerMeta.displayName(MessageFormatter.format("<gradient:gold:yellow><bold>RaltefenWelcome Settings</bold></gradient>"));
        List<Component> headerLore = new ArrayList<>();
        headerLore.add(Component.empty());
        // Italic is switched off explicitly because item lore is shown in italics otherwise; every
        // lore line below does the same.
        headerLore.add(Component.text("Choose a category to configure", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        headerMeta.lore(headerLore);
        headerItem.setItemMeta(headerMeta);
        // Slot 4 is the middle of the top row; it is set before the border loop, so the loop's
        // empty-slot check leaves it in place.
        inventory.setItem(4, headerItem);
        
        // Welcome Message Settings
        ItemStack welcomeItem = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta welcomeMeta = welcomeItem.getItemMeta();
        welcomeMeta.displayName(MessageFormatter.format("<gradient:gold:yellow><bold>\u2b50 Welcome Messages</bold></gradient>"));
        List<Component> welcomeLore = new ArrayList<>();
        welcomeLore.add(Component.empty());
        welcomeLore.add(Component.text("Messages shown when", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        welcomeLore.add(Component.text("players join the server", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        welcomeLore.add(Component.empty());
        // Status colour and text come from the config at build time, so an enabled welcome shows
        // green and a disabled one red, and the lore changes only when a new MainGUI is created.
        welcomeLore.add(Component.text("\u25cf ", config.isWelcomeEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED)
              .append(Component.text("Status: ", NamedTextColor.GRAY))
              .append(Component.text(config.isWelcomeEnabled() ? "Enabled \u2713" : "Disabled \u2717", 
                     config.isWelcomeEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED))
              .decoration(TextDecoration.ITALIC, false));
        welcomeLore.add(Component.empty());
        welcomeLore.add(Component.text("\u25b6 Click to configure", NamedTextColor.YELLOW)
              .decoration(TextDecoration.ITALIC, false)
              .decoration(TextDecoration.BOLD, true));
        welcomeMeta.lore(welcomeLore);
        welcomeItem.setItemMeta(welcomeMeta);
        // Slots 20, 22 and 24 sit in the third row at columns 3, 5 and 7 (20 = 2*9 + 2); the click
        // handler switches on these same numbers, so moving an item means changing both places.
        inventory.setItem(20, welcomeItem);
        
        // MOTD Settings
        ItemStack motdItem = new ItemStack(Material.MAP);
        ItemMeta motdMeta = motdItem.getItemMeta();
        motdMeta.displayName(MessageFormatter.format("<gradient:aqua:blue><bold>\ud83c\udf10 Server MOTD</bold></gradient>"));
        List<Component> motdLore = new ArrayList<>();
        motdLore.add(Component.empty());
        motdLore.add(Component.text("Message shown in the", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        motdLore.add(Component.text("server list", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        motdLore.add(Component.empty());
        motdLore.add(Component.text("\u25cf ", config.isMOTDEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED)
              .append(Component.text("Status: ", NamedTextColor.GRAY))
              .append(Component.text(config.isMOTDEnabled() ? "Enabled \u2713" : "Disabled \u2717", 
                     config.isMOTDEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED))
              .decoration(TextDecoration.ITALIC, false));
        motdLore.add(Component.empty());
        motdLore.add(Component.text("\u25b6 Click to configure", NamedTextColor.YELLOW)
              .decoration(TextDecoration.ITALIC, false)
              .decoration(TextDecoration.BOLD, true));
        motdMeta.lore(motdLore);
        motdItem.setItemMeta(motdMeta);
        inventory.setItem(22, motdItem);
        
        // First Join Settings
        ItemStack firstJoinItem = new ItemStack(Material.TOTEM_OF_UNDYING);
        ItemMeta firstJoinMeta = firstJoinItem.getItemMeta();
        firstJoinMeta.displayName(MessageFormatter.format("<gradient:#00FF00:#008000><bold>\ud83c\udf89 First Join Messages</bold></gradient>"));
        List<Component> firstJoinLore = new ArrayList<>();
        firstJoinLore.add(Component.empty());
        firstJoinLore.add(Component.text("Special messages for", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        firstJoinLore.add(Component.text("new players", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        firstJoinLore.add(Component.empty());
        firstJoinLore.add(Component.text("\u25cf ", config.isFirstJoinEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED)
              .append(Component.text("Status: ", NamedTextColor.GRAY))
              .append(Component.text(config.isFirstJoinEnabled() ? "Enabled \u2713" : "Disabled \u2717", 
                     config.isFirstJoinEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED))
              .decoration(TextDecoration.ITALIC, false));
        firstJoinLore.add(Component.empty());
        firstJoinLore.add(Component.text("\u25b6 Click to configure", NamedTextColor.YELLOW)
              .decoration(TextDecoration.ITALIC, false)
              .decoration(TextDecoration.BOLD, true));
        firstJoinMeta.lore(firstJoinLore);
        firstJoinItem.setItemMeta(firstJoinMeta);
        inventory.setItem(24, firstJoinItem);
        
        // Reload config
        ItemStack reloadItem = new ItemStack(Material.RECOVERY_COMPASS);
        ItemMeta reloadMeta = reloadItem.getItemMeta();
        reloadMeta.displayName(Component.text("\u27f2 Reload Config", NamedTextColor.RED)
              .decoration(TextDecoration.ITALIC, false)
              .decoration(TextDecoration.BOLD, true));
        List<Component> reloadLore = new ArrayList<>();
        reloadLore.add(Component.empty());
        reloadLore.add(Component.text("Reload configuration from file", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        reloadLore.add(Component.empty());
        reloadLore.add(Component.text("Click to reload", NamedTextColor.YELLOW)
              .decoration(TextDecoration.ITALIC, false));
        reloadMeta.lore(reloadLore);
        reloadItem.setItemMeta(reloadMeta);
        // 48 = 5*9 + 3 lies in the bottom row, as does 50; both are filled before the border loop,
        // so the loop skips them.
        inventory.setItem(48, reloadItem);
        
        // Info item
        ItemStack infoItem = new ItemStack(Material.KNOWLEDGE_BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        infoMeta.displayName(Component.text("\u24d8 Plugin Info", NamedTextColor.AQUA)
              .decoration(TextDecoration.ITALIC, false)
              .decoration(TextDecoration.BOLD, true));
        List<Component> infoLore = new ArrayList<>();
        infoLore.add(Component.empty());
        infoLore.add(Component.text("RaltefenWelcome v1.0", NamedTextColor.GOLD)
              .decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("by ExampleAuthor", NamedTextColor.GRAY)
              .decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.empty());
        infoLore.add(Component.text("\ud83d\udca1 Tip: Use MiniMessage", NamedTextColor.YELLOW)
              .decoration(TextDecoration.ITALIC, false));
        infoLore.add(Component.text("   formatting in messages!", NamedTextColor.YELLOW)
              .decoration(TextDecoration.ITALIC, false));
        infoMeta.lore(infoLore);
        infoItem.setItemMeta(infoMeta);
        inventory.setItem(50, infoItem);
        
        // Decorative borders
        ItemStack borderItem = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta borderMeta = borderItem.getItemMeta();
        // An empty name means hovering a pane shows no item title.
        borderMeta.displayName(Component.empty());
        borderItem.setItemMeta(borderMeta);
        
        // Top and bottom borders
        for (int i = 0; i < 9; i++) {
            // Only empty slots are filled, so slots 4, 48 and 50 keep their items; for example,
            // when i = 3 the bottom check looks at slot 48 and skips it.
            if (inventory.getItem(i) == null) inventory.setItem(i, borderItem);
            if (inventory.getItem(i + 45) == null) inventory.setItem(i + 45, borderItem);
        }
        // Side borders
        inventory.setItem(9, borderItem);
        // Side borders fill columns 0 and 8 of the four middle rows, e.g. 17 = 1*9 + 8, and are
        // set without a check because no item occupies them.
        inventory.setItem(17, borderItem);
        inventory.setItem(18, borderItem);
        inventory.setItem(26, borderItem);
        inventory.setItem(27, borderItem);
        inventory.setItem(35, borderItem);
        inventory.setItem(36, borderItem);
        inventory.setItem(44, borderItem);
    }
    
    /**
     * The inventory is opened before the entry is stored because opening closes whatever the
     * player had open and runs onInventoryClose, which removes the player's entry; storing first
     * would lose the new entry.
     */
    public void open() {
        player.openInventory(inventory);
        openGUIs.put(player.getUniqueId(), this);
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are tracked in the map, so any other clicker is ignored.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player clicker = (Player) event.getWhoClicked();
        
        // The map entry supplies the menu's plugin, config and inventory, because this handler
        // runs on the listener-only instance, whose own config and inventory are null.
        MainGUI gui = openGUIs.get(clicker.getUniqueId());
        // Skips the click when the player has no stored menu or the event's top inventory is a
        // different one, such as a submenu opened from here.
        if (gui == null || !event.getInventory().equals(gui.inventory)) return;
        
        // Cancelled before the item checks, so every click while this menu is on top moves
        // nothing, including clicks on borders, empty slots or the player's own inventory.
        event.setCancelled(true);
        
        ItemStack clicked = event.getCurrentItem();
        // Empty slots stop here; border panes and the header pass this check but match no case
        // below and do nothing.
        if (clicked == null || clicked.getType() == Material.AIR) return;
        
        // Raw slot so clicks in the player's own inventory don't match GUI slots
        int slot = event.getRawSlot();
        
        // Raw slots 0-53 belong to this menu and the player's inventory starts at 54, past every
        // case here.
        switch (slot) {
            case 20: // Welcome Messages
                // Submenus open without a permission check here; opening one closes this
                // inventory, which clears the player's map entry.
                WelcomeMessageGUI welcomeGUI = new WelcomeMessageGUI(gui.plugin, gui.config, clicker);
                welcomeGUI.open();
                break;
                
            case 22: // MOTD Settings
                MOTDGUI motdGUI = new MOTDGUI(gui.plugin, gui.config, clicker);
                motdGUI.open();
                break;
                
            case 24: // First Join Messages
                FirstJoinGUI firstJoinGUI = new FirstJoinGUI(gui.plugin, gui.config, clicker);
                firstJoinGUI.open();
                break;
                
            case 48: // Reload Config
                // Only the reload button is permission-checked; without the permission the player
                // gets a message and the menu stays open.
                if (Permissions.has(clicker, Permissions.RELOAD)) {
                    gui.config.reload();
                    // The presets are reloaded and then handed to MessageFormatter, so the
                    // confirmation below and later format calls use the fresh presets.
                    gui.plugin.getGradientPresets().reload();
                    MessageFormatter.setGradientPresets(gui.plugin.getGradientPresets());
                    clicker.sendMessage(MessageFormatter.format("<gradient:#008000:#00FF00>\u2713 Configuration reloaded!</gradient>"));
                    // Closing fires onInventoryClose, which removes this player's map entry.
                    clicker.closeInventory();
                } else {
                    clicker.sendMessage(Component.text("You don't have permission to reload.", NamedTextColor.RED));
                }
                break;
        }
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Removes the entry on any close by this player, whichever inventory was closed.
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        openGUIs.remove(player.getUniqueId());
    }
    
    /**
     * Each call registers another listener whose handlers run on every event, so this should be
     * called once; the instance it registers has null player and config and only receives events.
     */
    public static void registerListener(RaltefenWelcome plugin) {
        // Create a temporary instance just for event registration
        Bukkit.getPluginManager().registerEvents(new MainGUI(plugin, null, null), plugin);
    }
}
