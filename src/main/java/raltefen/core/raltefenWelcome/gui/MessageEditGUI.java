/*
 * Builds and runs a 54-slot chest menu for editing welcome, MOTD and first-join text one line at a
 * time, and writes each edit back into the plugin configuration. A single listener-only instance,
 * created by registerListener with no player, receives every click and close event. It passes each
 * event to the per-player instance found in the static openEditGUIs map, which open() fills and
 * onInventoryClose clears. setupItems lays out header, line and placeholder items by message type,
 * and the click handler maps a clicked slot or item name back to a config path and index. Each
 * edit closes the menu, collects text through ChatInputManager, saves and reloads the config, then
 * builds a fresh instance of this menu on the main thread.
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
import raltefen.core.raltefenWelcome.utils.ChatInputManager;
import raltefen.core.raltefenWelcome.utils.Permissions;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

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
 * GUI for editing message content line by line
 */
public class MessageEditGUI implements Listener {
    
    /**
     * Plugin handle used for logging, for saveConfig and as the owner of the scheduled reopen
     * tasks.
     */
    private final RaltefenWelcome plugin;
    /**
     * Source of every value shown and target of every edit; it is reloaded after each save so that
     * a rebuilt menu reads current values.
     */
    private final ConfigManager config;
    /**
     * Viewer of this menu, also passed to MessageFormatter for previews; null only in the listener
     * instance made by registerListener.
     */
    private final Player player;
    /**
     * The chest built for this instance; both event handlers compare the event inventory to it to
     * tell this menu apart from any other the player has open. It is null whenever player is null.
     */
    private final Inventory inventory;
    /**
     * Selects both the layout in setupItems and the parent menu the back button returns to; any
     * other value gives a menu with only borders, the help book and the back arrow.
     */
    private final String messageType; // "welcome", "motd", or "firstjoin"
    /**
     * Shared by all instances and keyed by player UUID, so the one registered listener can find
     * which instance a clicking player is viewing. It holds at most one menu per player, and a
     * later open() replaces the earlier entry.
     */
    private static final Map<UUID, MessageEditGUI> openEditGUIs = new HashMap<>();
    
    public MessageEditGUI(RaltefenWelcome plugin, ConfigManager config, Player player, String messageType) {
        this.plugin = plugin;
        this.config = config;
        this.player = player;
        this.messageType = messageType;
        
        // Only create inventory if player is not null (allows listener-only instantiation)
        if (player != null) {
            // The type goes through capitalize, so "motd" gives the title Edit Motd Messages and
            // "firstjoin" gives Edit Firstjoin Messages.
            Component title = MessageFormatter.format("<gradient:gold:yellow>Edit " + capitalize(messageType) + " Messages</gradient>");
            // Six rows of nine: rows 0 and 5 take borders and controls, and slots 9 to 44 hold
            // content. setupItems must run after this assignment because it writes into the
            // inventory.
            this.inventory = Bukkit.createInventory(null, 54, title);
            setupItems();
        } else {
            this.inventory = null;
        }
    }
    
    /**
     * Fills the inventory in three passes: type-specific content first, then the help book at 53
     * and the back arrow at 49, and borders last. Borders only go into slots that are still empty,
     * so content and controls that land on a border slot keep their place. Slot positions chosen
     * here must match the slot arithmetic in handleMOTDMessageEdit and handleWelcomeMessageEdit,
     * which rebuild the same layout from the config.
     */
    private void setupItems() {
        int slot = 0;
        
        // Special handling for MOTD with emojis    
        if (messageType.equals("motd")) {
            ItemStack headerItem = new ItemStack(Material.MAP);
            ItemMeta headerMeta = headerItem.getItemMeta();
            headerMeta.displayName(MessageFormatter.format("<gradient:aqua:blue><bold>Edit MOTD Messages</bold></gradient>"));
            List<Component> headerLore = new ArrayList<>();
            headerLore.add(Component.empty());
            headerLore.add(Component.text("Click any line to edit", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            headerLore.add(Component.text("Each MOTD has 2 lines", NamedTextColor.DARK_GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            headerMeta.lore(headerLore);
            headerItem.setItemMeta(headerMeta);
            // Slot 4 is the centre of the top row; the border pass later skips it because it is
            // already filled.
            inventory.setItem(4, headerItem);
            
            int messageCount = 0;
            // handleMOTDMessageEdit subtracts this same start value of 10 when turning a clicked
            // slot back into a MOTD index.
            slot = 10; // Start below header
            
            // Load MOTD messages
            List<Map<?, ?>> messages = config.getConfig().getMapList("motd.messages");
            
            if (messages != null && !messages.isEmpty()) {
                // Each MOTD takes 4 slots: header, line 1, line 2 and one skipped slot
                for (int i = 0; i < messages.size() && slot < 45; i++, slot++) {
                    Map<?, ?> message = messages.get(i);
                    messageCount++;
                    
                    // Get line1 and line2
                    Object line1Obj = message.get("line1");
                    Object line2Obj = message.get("line2");
                    // A missing line1 or line2 key becomes an empty string, which the preview
                    // below shows as (empty); values that are not strings are shown through
                    // toString.
                    String line1 = line1Obj != null ? line1Obj.toString() : "";
                    String line2 = line2Obj != null ? line2Obj.toString() : "";
                    
                    // Message header with emoji
                    ItemStack motdHeader = new ItemStack(Material.BOOK);
                    ItemMeta motdHeaderMeta = motdHeader.getItemMeta();
                    motdHeaderMeta.displayName(Component.text("━━━ MOTD " + (i + 1) + " ━━━", NamedTextColor.AQUA)
                            .decoration(TextDecoration.ITALIC, false)
                            .decoration(TextDecoration.BOLD, true));
                    List<Component> motdHeaderLore = new ArrayList<>();
                    motdHeaderLore.add(Component.empty());
                    motdHeaderLore.add(Component.text("2 lines total", NamedTextColor.GRAY)
                            .decoration(TextDecoration.ITALIC, false));
                    motdHeaderMeta.lore(motdHeaderLore);
                    motdHeader.setItemMeta(motdHeaderMeta);
                    inventory.setItem(slot++, motdHeader);
                    
                    // Line 1
                    ItemStack item1 = new ItemStack(Material.PAPER);
                    ItemMeta meta1 = item1.getItemMeta();
                    // onInventoryClick looks for the 📄 Line text in this name to send a click to
                    // handleMOTDMessageEdit, so changing the name breaks editing.
                    meta1.displayName(Component.text("  📄 Line 1", NamedTextColor.GOLD)
                            .decoration(TextDecoration.ITALIC, false)
                            .decoration(TextDecoration.BOLD, true));
                    
                    List<Component> lore1 = new ArrayList<>();
                    lore1.add(Component.empty());
                    lore1.add(Component.text("Current:", NamedTextColor.GRAY)
                            .decoration(TextDecoration.ITALIC, false));
                    
                    // Preview with color codes
                    if (!line1.isEmpty()) {
                        // The line is formatted with the viewing player passed to
                        // MessageFormatter, so the lore shows it styled rather than as raw tags;
                        // italics are switched off because lore is italic by default.
                        lore1.add(MessageFormatter.format(line1, player)
                                .decoration(TextDecoration.ITALIC, false));
                    } else {
                        lore1.add(Component.text("(empty)", NamedTextColor.DARK_GRAY)
                                .decoration(TextDecoration.ITALIC, false));
                    }
                    
                    lore1.add(Component.empty());
                    lore1.add(Component.text("▶ Click to edit", NamedTextColor.YELLOW)
                            .decoration(TextDecoration.ITALIC, false)
                            .decoration(TextDecoration.BOLD, true));
                    
                    meta1.lore(lore1);
                    item1.setItemMeta(meta1);
                    inventory.setItem(slot++, item1);
                    
                    // Line 2
                    ItemStack item2 = new ItemStack(Material.PAPER);
                    ItemMeta meta2 = item2.getItemMeta();
                    meta2.displayName(Component.text("  📄 Line 2", NamedTextColor.AQUA)
                            .decoration(TextDecoration.ITALIC, false)
                            .decoration(TextDecoration.BOLD, true));
                    
                    List<Component> lore2 = new ArrayList<>();
                    lore2.add(Component.empty());
                    lore2.add(Component.text("Current:", NamedTextColor.GRAY)
                            .decoration(TextDecoration.ITALIC, false));
                    
                    // Preview with color codes
                    if (!line2.isEmpty()) {
                        lore2.add(MessageFormatter.format(line2, player)
                                .decoration(TextDecoration.ITALIC, false));
                    } else {
                        lore2.add(Component.text("(empty)", NamedTextColor.DARK_GRAY)
                                .decoration(TextDecoration.ITALIC, false));
                    }
                    
                    lore2.add(Component.empty());
                    lore2.add(Component.text("▶ Click to edit", NamedTextColor.YELLOW)
                            .decoration(TextDecoration.ITALIC, false)
                            .decoration(TextDecoration.BOLD, true));
                    
                    meta2.lore(lore2);
                    item2.setItemMeta(meta2);
                    inventory.setItem(slot++, item2);
                }
            }
            
            // No messages placeholder
            if (messageCount == 0) {
                ItemStack noMessages = new ItemStack(Material.BARRIER);
                ItemMeta noMessagesMeta = noMessages.getItemMeta();
                noMessagesMeta.displayName(Component.text("✗ No MOTD Messages", NamedTextColor.RED)
                        .decoration(TextDecoration.ITALIC, false)
                        .decoration(TextDecoration.BOLD, true));
                List<Component> noMessagesLore = new ArrayList<>();
                noMessagesLore.add(Component.empty());
                noMessagesLore.add(Component.text("No messages configured", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                noMessagesLore.add(Component.text("in config.yml", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                noMessagesLore.add(Component.empty());
                noMessagesLore.add(Component.text("Add messages in the", NamedTextColor.DARK_GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                noMessagesLore.add(Component.text("motd.messages section", NamedTextColor.DARK_GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                noMessagesMeta.lore(noMessagesLore);
                noMessages.setItemMeta(noMessagesMeta);
                inventory.setItem(22, noMessages);
            }
            
        } else if (messageType.equals("welcome")) {
            int messageCount = 0;
            
            // Load from config
            List<Map<?, ?>> messages = config.getConfig().getMapList("welcome.messages");
            
            // Logged only when settings.debug is true; it reports the raw entry count, so entries
            // without content are counted too.
            if (config.getConfig().getBoolean("settings.debug", false)) {
                plugin.getLogger().info("Loading welcome messages - found: " + (messages != null ? messages.size() : "null"));
            }
            
            if (messages != null && !messages.isEmpty()) {
                // Unlike the MOTD layout, blocks are packed with no gap starting at slot 0, so
                // items sit in the top row and wrap across rows and over side border slots. Two
                // entries of 2 and 3 lines fill slots 0 to 6. The inner loop also stops at slot
                // 44, so a long message can be cut off partway.
                for (int i = 0; i < messages.size() && slot < 45; i++) {
                    Map<?, ?> message = messages.get(i);
                    // content is taken to be a list of strings. Entries without it, or with an
                    // empty one, are skipped both here and in handleWelcomeMessageEdit; both
                    // places must keep the same rule or clicks map to the wrong line.
                    @SuppressWarnings("unchecked")
                    List<String> contentLines = (List<String>) message.get("content");
                    
                    // Validate message has content
                    if (contentLines == null || contentLines.isEmpty()) {
                        // Skipped entries take no slots and do not count toward messageCount, yet
                        // the header below still uses i + 1. Numbering therefore follows config
                        // positions: entries 1 and 3 show as Message 1 and Message 3.
                        continue;
                    }
                    
                    messageCount++;
                    
                    // Message header
                    ItemStack headerItem = new ItemStack(Material.BOOK);
                    ItemMeta headerMeta = headerItem.getItemMeta();
                    headerMeta.displayName(Component.text("Message " + (i + 1), NamedTextColor.GOLD)
                            .decoration(TextDecoration.ITALIC, false)
                            .decoration(TextDecoration.BOLD, true));
                    List<Component> headerLore = new ArrayList<>();
                    headerLore.add(Component.empty());
                    headerLore.add(Component.text(contentLines.size() + " lines", NamedTextColor.GRAY)
                            .decoration(TextDecoration.ITALIC, false));
                    headerMeta.lore(headerLore);
                    headerItem.setItemMeta(headerMeta);
                    inventory.setItem(slot++, headerItem);
                    
                    // Add line items
                    for (int lineNum = 0; lineNum < contentLines.size() && slot < 45; lineNum++) {
                        String line = contentLines.get(lineNum);
                        
                        ItemStack lineItem = new ItemStack(Material.PAPER);
                        ItemMeta lineMeta = lineItem.getItemMeta();
                        // Once trimmed, this name starts with "Line ", which is how
                        // onInventoryClick sends the click to handleWelcomeMessageEdit; the
                        // leading spaces are only indentation.
                        lineMeta.displayName(Component.text("  Line " + (lineNum + 1), NamedTextColor.AQUA)
                                .decoration(TextDecoration.ITALIC, false));
                        
                        List<Component> lineLore = new ArrayList<>();
                        lineLore.add(Component.empty());
                        lineLore.add(Component.text("Current:", NamedTextColor.GRAY)
                                .decoration(TextDecoration.ITALIC, false));
                        
                        // Show preview with colors
                        if (!line.isEmpty()) {
                            lineLore.add(MessageFormatter.format(line, player)
                                    .decoration(TextDecoration.ITALIC, false));
                        } else {
                            lineLore.add(Component.text("(empty)", NamedTextColor.DARK_GRAY)
                                    .decoration(TextDecoration.ITALIC, false));
                        }
                        
                        lineLore.add(Component.empty());
                        lineLore.add(Component.text("Click to edit", NamedTextColor.YELLOW)
                                .decoration(TextDecoration.ITALIC, false));
                        
                        lineMeta.lore(lineLore);
                        lineItem.setItemMeta(lineMeta);
                        inventory.setItem(slot++, lineItem);
                    }
                }
            }
            
            // If no messages were found, show error
            if (messageCount == 0) {
                // The barrier sits at slot 13, the centre of the second row. The warning below is
                // logged every time the menu is built with no usable entry, whether the list was
                // null, empty or held only entries without content.
                ItemStack noMessages = new ItemStack(Material.BARRIER);
                ItemMeta noMessagesMeta = noMessages.getItemMeta();
                noMessagesMeta.displayName(Component.text("No welcome messages found!", NamedTextColor.RED)
                        .decoration(TextDecoration.ITALIC, false)
                        .decoration(TextDecoration.BOLD, true));
                List<Component> noMessagesLore = new ArrayList<>();
                noMessagesLore.add(Component.empty());
                noMessagesLore.add(Component.text("Messages might be missing or empty", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                noMessagesLore.add(Component.empty());
                noMessagesLore.add(Component.text("Solutions:", NamedTextColor.YELLOW)
                        .decoration(TextDecoration.ITALIC, false)
                        .decoration(TextDecoration.BOLD, true));
                noMessagesLore.add(Component.text("• Check config.yml format", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                noMessagesLore.add(Component.text("• Try /kwelcome reload", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                noMessagesLore.add(Component.text("• Ensure messages have content", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                noMessagesMeta.lore(noMessagesLore);
                noMessages.setItemMeta(noMessagesMeta);
                inventory.setItem(13, noMessages);
                
                plugin.getLogger().warning("No welcome messages found in config! Messages list: " + 
                    (messages == null ? "null" : messages.size() + " entries"));
            }
        } else if (messageType.equals("firstjoin")) {
            // Handle first-join GUI specially
            slot = 0;
            
            // Chat message section
            ItemStack chatHeaderItem = new ItemStack(Material.BOOK);
            ItemMeta chatHeaderMeta = chatHeaderItem.getItemMeta();
            chatHeaderMeta.displayName(Component.text("Chat Messages", NamedTextColor.GOLD)
                    .decoration(TextDecoration.ITALIC, false)
                    .decoration(TextDecoration.BOLD, true));
            List<Component> chatHeaderLore = new ArrayList<>();
            chatHeaderLore.add(Component.empty());
            chatHeaderLore.add(Component.text("Messages shown in chat", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            chatHeaderMeta.lore(chatHeaderLore);
            chatHeaderItem.setItemMeta(chatHeaderMeta);
            inventory.setItem(slot++, chatHeaderItem);
            
            // Get chat message lines
            List<String> chatMessages = config.getFirstJoinChatMessage();
            for (int i = 0; i < chatMessages.size() && slot < 45; i++) {
                String line = chatMessages.get(i);
                
                ItemStack lineItem = new ItemStack(Material.PAPER);
                ItemMeta lineMeta = lineItem.getItemMeta();
                // onInventoryClick matches the trimmed prefix "Chat Line " and passes the whole
                // plain name on, so the number must stay as the third space-separated word.
                lineMeta.displayName(Component.text("  Chat Line " + (i + 1), NamedTextColor.AQUA)
                        .decoration(TextDecoration.ITALIC, false));
                
                List<Component> lineLore = new ArrayList<>();
                lineLore.add(Component.empty());
                lineLore.add(Component.text("Current:", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false));
                
                if (!line.isEmpty()) {
                    lineLore.add(MessageFormatter.format(line, player)
                            .decoration(TextDecoration.ITALIC, false));
                } else {
                    lineLore.add(Component.text("(empty)", NamedTextColor.DARK_GRAY)
                            .decoration(TextDecoration.ITALIC, false));
                }
                
                lineLore.add(Component.empty());
                lineLore.add(Component.text("Click to edit", NamedTextColor.YELLOW)
                        .decoration(TextDecoration.ITALIC, false));
                
                lineMeta.lore(lineLore);
                lineItem.setItemMeta(lineMeta);
                inventory.setItem(slot++, lineItem);
            }
            
            // Title section
            slot = Math.max(slot, 18); // move to next row
            // The Math.max just above starts the title section at slot 18 unless the chat lines
            // already went past it. With 3 chat lines slot is 4 and becomes 18, giving title
            // header 18, title 19 and subtitle 20. With 20 chat lines slot is 21 and the section
            // starts at 21.
            ItemStack titleHeaderItem = new ItemStack(Material.BOOK);
            ItemMeta titleHeaderMeta = titleHeaderItem.getItemMeta();
            titleHeaderMeta.displayName(Component.text("Title Messages", NamedTextColor.LIGHT_PURPLE)
                    .decoration(TextDecoration.ITALIC, false)
                    .decoration(TextDecoration.BOLD, true));
            List<Component> titleHeaderLore = new ArrayList<>();
            titleHeaderLore.add(Component.empty());
            titleHeaderLore.add(Component.text("Title and subtitle shown", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            titleHeaderMeta.lore(titleHeaderLore);
            titleHeaderItem.setItemMeta(titleHeaderMeta);
            inventory.setItem(slot++, titleHeaderItem);
            
            // Title line
            String titleText = config.getFirstJoinTitle();
            ItemStack titleItem = new ItemStack(Material.PAPER);
            ItemMeta titleMeta = titleItem.getItemMeta();
            // The click handler matches "Title", "Subtitle" and "Broadcast Text" by exact trimmed
            // equality, so these names must not gain any extra words.
            titleMeta.displayName(Component.text("  Title", NamedTextColor.AQUA)
                    .decoration(TextDecoration.ITALIC, false));
            List<Component> titleLore = new ArrayList<>();
            titleLore.add(Component.empty());
            titleLore.add(Component.text("Current:", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            if (!titleText.isEmpty()) {
                titleLore.add(MessageFormatter.format(titleText, player)
                        .decoration(TextDecoration.ITALIC, false));
            } else {
                titleLore.add(Component.text("(empty)", NamedTextColor.DARK_GRAY)
                        .decoration(TextDecoration.ITALIC, false));
            }
            titleLore.add(Component.empty());
            titleLore.add(Component.text("Click to edit", NamedTextColor.YELLOW)
                    .decoration(TextDecoration.ITALIC, false));
            titleMeta.lore(titleLore);
            titleItem.setItemMeta(titleMeta);
            inventory.setItem(slot++, titleItem);
            
            // Subtitle line
            String subtitleText = config.getFirstJoinSubtitle();
            ItemStack subtitleItem = new ItemStack(Material.PAPER);
            ItemMeta subtitleMeta = subtitleItem.getItemMeta();
            subtitleMeta.displayName(Component.text("  Subtitle", NamedTextColor.AQUA)
                    .decoration(TextDecoration.ITALIC, false));
            List<Component> subtitleLore = new ArrayList<>();
            subtitleLore.add(Component.empty());
            subtitleLore.add(Component.text("Current:", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            if (!subtitleText.isEmpty()) {
                subtitleLore.add(MessageFormatter.format(subtitleText, player)
                        .decoration(TextDecoration.ITALIC, false));
            } else {
                subtitleLore.add(Component.text("(empty)", NamedTextColor.DARK_GRAY)
                        .decoration(TextDecoration.ITALIC, false));
            }
            subtitleLore.add(Component.empty());
            subtitleLore.add(Component.text("Click to edit", NamedTextColor.YELLOW)
                    .decoration(TextDecoration.ITALIC, false));
            subtitleMeta.lore(subtitleLore);
            subtitleItem.setItemMeta(subtitleMeta);
            inventory.setItem(slot++, subtitleItem);
            
            // Broadcast section
            slot = Math.max(slot, 27); // move to next row
            // In the usual case the subtitle leaves slot at 21, so Math.max moves the broadcast
            // header to 27 and its text to 28. When the title section started past slot 24, the
            // broadcast block follows it directly instead.
            ItemStack broadcastHeaderItem = new ItemStack(Material.BOOK);
            ItemMeta broadcastHeaderMeta = broadcastHeaderItem.getItemMeta();
            broadcastHeaderMeta.displayName(Component.text("Broadcast Message", NamedTextColor.RED)
                    .decoration(TextDecoration.ITALIC, false)
                    .decoration(TextDecoration.BOLD, true));
            List<Component> broadcastHeaderLore = new ArrayList<>();
            broadcastHeaderLore.add(Component.empty());
            broadcastHeaderLore.add(Component.text("Announced to all players", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            broadcastHeaderMeta.lore(broadcastHeaderLore);
            broadcastHeaderItem.setItemMeta(broadcastHeaderMeta);
            inventory.setItem(slot++, broadcastHeaderItem);
            
            // Broadcast line
            String broadcastText = config.getFirstJoinBroadcastMessage();
            ItemStack broadcastItem = new ItemStack(Material.PAPER);
            ItemMeta broadcastMeta = broadcastItem.getItemMeta();
            broadcastMeta.displayName(Component.text("  Broadcast Text", NamedTextColor.AQUA)
                    .decoration(TextDecoration.ITALIC, false));
            List<Component> broadcastLore = new ArrayList<>();
            broadcastLore.add(Component.empty());
            broadcastLore.add(Component.text("Current:", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            if (!broadcastText.isEmpty()) {
                broadcastLore.add(MessageFormatter.format(broadcastText, player)
                        .decoration(TextDecoration.ITALIC, false));
            } else {
                broadcastLore.add(Component.text("(empty)", NamedTextColor.DARK_GRAY)
                        .decoration(TextDecoration.ITALIC, false));
            }
            broadcastLore.add(Component.empty());
            broadcastLore.add(Component.text("Click to edit", NamedTextColor.YELLOW)
                    .decoration(TextDecoration.ITALIC, false));
            broadcastMeta.lore(broadcastLore);
            broadcastItem.setItemMeta(broadcastMeta);
            inventory.setItem(slot++, broadcastItem);
        }
        
        // Info/Help item (slot 53)
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        infoMeta.displayName(Component.text("ⓘ Formatting Help", NamedTextColor.AQUA)
                .decoration(TextDecoration.ITALIC, false)
                .decoration(TextDecoration.BOLD, true));
        List<Component> infoLore = new ArrayList<>();
        infoLore.add(Component.empty());
        
        // Only the help text differs by type; the book is placed at slot 53 for every type,
        // including unknown ones.
        if (messageType.equals("motd")) {
            // MOTD specific tips
            infoLore.add(Component.text("💡 MOTD Tips:", NamedTextColor.GOLD)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.text("Keep it simple!", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.empty());
            infoLore.add(Component.text("Complex formatting may", NamedTextColor.DARK_GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.text("not work in server list", NamedTextColor.DARK_GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.empty());
            infoLore.add(Component.text("Placeholders:", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.text("%online%, %max%", NamedTextColor.DARK_GRAY)
                    .decoration(TextDecoration.ITALIC, false));
        } else {
            // General formatting tips
            infoLore.add(Component.text("MiniMessage Format:", NamedTextColor.GOLD)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.text("<gradient:color1:color2>text</gradient>", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.text("<rainbow>text</rainbow>", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.text("<bold>text</bold>", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.empty());
            infoLore.add(Component.text("Placeholders:", NamedTextColor.GOLD)
                    .decoration(TextDecoration.ITALIC, false));
            infoLore.add(Component.text("%player%, %online%, etc.", NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false));
        }
        
        infoMeta.lore(infoLore);
        infoItem.setItemMeta(infoMeta);
        // Slots 53 and 49 are set before the border pass, so the bottom-row fill leaves them
        // alone. The click handler treats 49 as back and ignores 53, which is not paper.
        inventory.setItem(53, infoItem);
        
        // Back button
        ItemStack backItem = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.displayName(Component.text("« Back", NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false)
                .decoration(TextDecoration.BOLD, true));
        backItem.setItemMeta(backMeta);
        inventory.setItem(49, backItem);
        
        // Fill borders with appropriate colors
        ItemStack borderItem;
        // The pane colour marks the menu type; any type other than the three handled above gets
        // gray panes.
        if (messageType.equals("motd")) {
            borderItem = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
        } else if (messageType.equals("welcome")) {
            borderItem = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE);
        } else if (messageType.equals("firstjoin")) {
            borderItem = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        } else {
            borderItem = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        }
        ItemMeta borderMeta = borderItem.getItemMeta();
        // The empty name keeps the panes from showing their default item name when hovered.
        borderMeta.displayName(Component.empty());
        borderItem.setItemMeta(borderMeta);
        
        // Fills the top row, slots 0 to 8, and the bottom row, slots 45 to 53, together by
        // offsetting the same index by 45. The null checks keep anything placed earlier, such as
        // the header at 4 or the back arrow at 49.
        for (int i = 0; i < 9; i++) {
            if (inventory.getItem(i) == null) inventory.setItem(i, borderItem);
            if (inventory.getItem(i + 45) == null) inventory.setItem(i + 45, borderItem);
        }
        // These are the left and right edge slots of rows 1 to 4; each pair is the first and last
        // slot of one nine-wide row.
        int[] sideBorders = {9, 17, 18, 26, 27, 35, 36, 44};
        for (int i : sideBorders) {
            if (inventory.getItem(i) == null) inventory.setItem(i, borderItem);
        }
    }
    
    /**
     * Shows the inventory and records this instance under the player's UUID, replacing any earlier
     * entry. Until this runs, clicks in the menu are ignored because the listener finds no entry.
     * It needs an instance built with a non-null player, since inventory is null otherwise.
     */
    public void open() {
        player.openInventory(inventory);
        openEditGUIs.put(player.getUniqueId(), this);
    }
    
    /**
     * Runs on the listener-only instance, so it reads everything from the instance found in
     * openEditGUIs rather than from its own fields, and it calls the edit handlers on that
     * instance. A click counts only if the event inventory is the recorded one. Slot 49 leads
     * back, and paper items below slot 45 are sent on by their plain-text display name.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player clicker = (Player) event.getWhoClicked();
        MessageEditGUI gui = openEditGUIs.get(clicker.getUniqueId());
        
        if (gui == null || !event.getInventory().equals(gui.inventory)) return;
        
        // Cancelled before the permission check, so items can't be taken or moved even when the
        // click is rejected below.
        event.setCancelled(true);
        
        // Check permission
        if (!Permissions.has(clicker, Permissions.GUI_EDIT)) {
            clicker.sendMessage(Component.text("You don't have permission to edit settings.", NamedTextColor.RED));
            return;
        }
        
        ItemStack clicked = event.getCurrentItem();
        // Empty slots, such as the unused fourth slot after each MOTD block, end here.
        if (clicked == null || clicked.getType() == Material.AIR) return;
        
        // getSlot gives the index within the clicked inventory, and it is compared against the
        // same 0 to 53 layout used in setupItems.
        int slot = event.getSlot();
        
        // Handle back button (slot 49)
        if (slot == 49) {
            // Go back to appropriate GUI
            if (gui.messageType.equals("motd")) {
                // Opening the parent menu replaces this inventory, which fires a close event that
                // removes this player's entry from openEditGUIs. For a type other than the three
                // known ones nothing opens and the menu stays.
                MOTDGUI motdGUI = new MOTDGUI(gui.plugin, gui.config, clicker);
                motdGUI.open();
            } else if (gui.messageType.equals("welcome")) {
                WelcomeMessageGUI welcomeGUI = new WelcomeMessageGUI(gui.plugin, gui.config, clicker);
                welcomeGUI.open();
            } else if (gui.messageType.equals("firstjoin")) {
                FirstJoinGUI firstJoinGUI = new FirstJoinGUI(gui.plugin, gui.config, clicker);
                firstJoinGUI.open();
            }
            return;
        }
        
        // Check if it's a line item (PAPER)
        if (clicked.getType() == Material.PAPER && slot < 45) {
            // Only paper items in rows 0 to 4 can be edited; book headers, panes and the barrier
            // reach the return below and do nothing.
            ItemMeta meta = clicked.getItemMeta();
            if (meta != null && meta.displayName() != null) {
                // Turning the name into plain text drops colours and decorations, so the names set
                // in setupItems can be compared as strings. The 📄 test comes first because trimmed
                // MOTD names start with the emoji and would match none of the other cases.
                String displayName = PlainTextComponentSerializer.plainText().serialize(meta.displayName());
                
                // Check if this is a MOTD line item (contains "📄 Line")
                if (displayName.contains("📄 Line")) {
                    // Handle MOTD line editing
                    gui.handleMOTDMessageEdit(clicker, slot);
                } else if (displayName.trim().startsWith("Line ")) {
                    // Handle welcome message line editing
                    gui.handleWelcomeMessageEdit(clicker, slot);
                } else if (displayName.trim().startsWith("Chat Line ")) {
                    // Handle first-join chat message editing
                    gui.handleFirstJoinChatEdit(clicker, displayName);
                } else if (displayName.trim().equals("Title")) {
                    // Handle first-join title editing
                    gui.handleFirstJoinTitleEdit(clicker);
                } else if (displayName.trim().equals("Subtitle")) {
                    // Handle first-join subtitle editing
                    gui.handleFirstJoinSubtitleEdit(clicker);
                } else if (displayName.trim().equals("Broadcast Text")) {
                    // Handle first-join broadcast editing
                    gui.handleFirstJoinBroadcastEdit(clicker);
                }
            }
            return;
        }
    }
    
    private void handleFirstJoinChatEdit(Player clicker, String displayName) {
        // Extract line number from "Chat Line X"
        String[] parts = displayName.trim().split(" ");
        if (parts.length >= 3) {
            try {
                int lineNum = Integer.parseInt(parts[2]) - 1;
                final String path = "first-join.chat-message";
                
                // The menu is closed before chat input starts so the player can type; that close
                // event clears the player's openEditGUIs entry.
                clicker.closeInventory();
                ChatInputManager.startInput(clicker, 
                    "Enter new text for First Join Chat Line " + (lineNum + 1) + ":",
                    input -> {
                        List<String> chatLines = config.getConfig().getStringList(path);
                        chatLines.set(lineNum, input);
                        // The edited list is written back with set so the change is stored at the
                        // path before saving.
                        config.getConfig().set(path, chatLines);
                        plugin.saveConfig();
                        // Reload comes after saveConfig so the new MessageEditGUI built below
                        // reads the updated values.
                        config.reload();
                        clicker.sendMessage(MessageFormatter.format("<gradient:#008000:#00FF00>Message updated!</gradient>"));
                        clicker.sendMessage(Component.text("Preview:", NamedTextColor.GRAY));
                        clicker.sendMessage(MessageFormatter.format(input, clicker));
                        // runTask moves the reopening to the main server thread on a later tick.
                        // messageType here is this instance's own, so the same kind of menu comes
                        // back.
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            MessageEditGUI newGui = new MessageEditGUI(plugin, config, clicker, messageType);
                            newGui.open();
                        });
                    },
                    () -> {
                        // The second callback reopens FirstJoinGUI rather than this menu, three
                        // ticks later and also through the scheduler.
                        Bukkit.getScheduler().runTaskLater(plugin, () -> {
                            FirstJoinGUI firstJoinGUI = new FirstJoinGUI(plugin, config, clicker);
                            firstJoinGUI.open();
                        }, 3L);
                    }
                );
            } catch (NumberFormatException e) {
                clicker.sendMessage(Component.text("Error parsing line number!", NamedTextColor.RED));
            }
        }
    }
    
    /**
     * Same flow as the chat edit, but for the single string at first-join.title.title, which is
     * overwritten whole. No index is needed because the menu shows just one title item.
     */
    private void handleFirstJoinTitleEdit(Player clicker) {
        final String path = "first-join.title.title";
        clicker.closeInventory();
        ChatInputManager.startInput(clicker, 
            "Enter new text for First Join Title:",
            input -> {
                config.getConfig().set(path, input);
                plugin.saveConfig();
                config.reload();
                clicker.sendMessage(MessageFormatter.format("<gradient:#008000:#00FF00>Title updated!</gradient>"));
                clicker.sendMessage(Component.text("Preview:", NamedTextColor.GRAY));
                clicker.sendMessage(MessageFormatter.format(input, clicker));
                Bukkit.getScheduler().runTask(plugin, () -> {
                    MessageEditGUI newGui = new MessageEditGUI(plugin, config, clicker, messageType);
                    newGui.open();
                });
            },
            () -> {
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    FirstJoinGUI firstJoinGUI = new FirstJoinGUI(plugin, config, clicker);
                    firstJoinGUI.open();
                }, 3L);
            }
        );
    }
    
    /**
     * Matches handleFirstJoinTitleEdit except for the path first-join.title.subtitle and the
     * messages sent. A change to the shared flow has to be made in all four first-join handlers.
     */
    private void handleFirstJoinSubtitleEdit(Player clicker) {
        final String path = "first-join.title.subtitle";
        clicker.closeInventory();
        ChatInputManager.startInput(clicker, 
            "Enter new text for First Join Subtitle:",
            input -> {
                config.getConfig().set(path, input);
                plugin.saveConfig();
                config.reload();
                clicker.sendMessage(MessageFormatter.format("<gradient:#008000:#00FF00>Subtitle updated!</gradient>"));
                clicker.sendMessage(Component.text("Preview:", NamedTextColor.GRAY));
                clicker.sendMessage(MessageFormatter.format(input, clicker));
                Bukkit.getScheduler().runTask(plugin, () -> {
                    MessageEditGUI newGui = new MessageEditGUI(plugin, config, clicker, messageType);
                    newGui.open();
                });
            },
            () -> {
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    FirstJoinGUI firstJoinGUI = new FirstJoinGUI(plugin, config, clicker);
                    firstJoinGUI.open();
                }, 3L);
            }
        );
    }
    
    /**
     * Writes the typed text to first-join.broadcast.message, then follows the same save, reload
     * and reopen steps as the title and subtitle handlers.
     */
    private void handleFirstJoinBroadcastEdit(Player clicker) {
        final String path = "first-join.broadcast.message";
        clicker.closeInventory();
        ChatInputManager.startInput(clicker, 
            "Enter new text for First Join Broadcast Message:",
            input -> {
                config.getConfig().set(path, input);
                plugin.saveConfig();
                config.reload();
                clicker.sendMessage(MessageFormatter.format("<gradient:#008000:#00FF00>Broadcast message updated!</gradient>"));
                clicker.sendMessage(Component.text("Preview:", NamedTextColor.GRAY));
                clicker.sendMessage(MessageFormatter.format(input, clicker));
                Bukkit.getScheduler().runTask(plugin, () -> {
                    MessageEditGUI newGui = new MessageEditGUI(plugin, config, clicker, messageType);
                    newGui.open();
                });
            },
            () -> {
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    FirstJoinGUI firstJoinGUI = new FirstJoinGUI(plugin, config, clicker);
                    firstJoinGUI.open();
                }, 3L);
            }
        );
    }
    
    /**
     * Turns the clicked slot back into a MOTD index and line by undoing the layout from
     * setupItems: slot minus 10, divided by 4 for the MOTD and taken modulo 4 for the position.
     * For slot 19 the adjusted value is 9, giving MOTD index 2 (shown as MOTD 3) and position 1,
     * which edits line1; slot 20 gives position 2 and line2. Positions 0 and 3, and indexes past
     * the end of the current list, return without doing anything.
     */
    private void handleMOTDMessageEdit(Player clicker, int slot) {
        // Parse slot to get message index and line number
        // Each MOTD has: 1 header + 1 line1 + 1 line2 + 1 empty = 4 slots
        List<Map<?, ?>> messages = config.getConfig().getMapList("motd.messages");
        // The list is read again here, so it reflects the config at the moment of the click, not
        // when the menu was built.
        if (messages == null || messages.isEmpty()) return;
        
        // Calculate which message and which line based on slot
        int startSlot = 10;
        int adjustedSlot = slot - startSlot;
        int motdIndex = adjustedSlot / 4; // Each MOTD takes 4 slots
        int positionInBlock = adjustedSlot % 4;
        
        // Position 0 = header, 1 = line1, 2 = line2, 3 = empty
        if (positionInBlock == 0 || positionInBlock == 3 || motdIndex >= messages.size()) {
            return; // Clicked on header or empty space
        }
        
        // Position 1 or 2 also serves as the suffix of the map key, giving line1 or line2.
        int lineNumber = positionInBlock; // 1 or 2
        String path = "motd.messages";
        
        clicker.closeInventory();
        ChatInputManager.startInput(clicker, 
            "Enter new text for MOTD " + (motdIndex + 1) + " Line " + lineNumber + ":",
            input -> {
                // The list is fetched again when input arrives. The chosen map is changed by key
                // through put, and the whole list is written back under motd.messages so
                // saveConfig stores it.
                List<Map<?, ?>> motdList = config.getConfig().getMapList(path);
                ((Map<Object, Object>) motdList.get(motdIndex)).put("line" + lineNumber, input);
                config.getConfig().set(path, motdList);
                plugin.saveConfig();
                config.reload();
                clicker.sendMessage(MessageFormatter.format("<gradient:#008000:#00FF00>✓ MOTD updated!</gradient>"));
                clicker.sendMessage(Component.text("Preview:", NamedTextColor.GRAY));
                clicker.sendMessage(MessageFormatter.format(input, clicker));
                Bukkit.getScheduler().runTask(plugin, () -> {
                    MessageEditGUI newGui = new MessageEditGUI(plugin, config, clicker, messageType);
                    newGui.open();
                });
            },
            () -> {
                // This callback returns the player to MOTDGUI three ticks later instead of
                // rebuilding this menu.
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    MOTDGUI motdGUI = new MOTDGUI(plugin, config, clicker);
                    motdGUI.open();
                }, 3L);
            }
        );
    }
    
    /**
     * Replays the welcome layout from setupItems to find which entry and line sit at the clicked
     * slot. Each entry with content uses one header slot followed by one slot per line, starting
     * from 0, and entries without content take none. With entries of 2 and 3 lines, slot 5 passes
     * the first header (0), its lines (1, 2), the second header (3) and the line at 4, then
     * matches: messageIndex 1 and lineIndex 1.
     */
    private void handleWelcomeMessageEdit(Player clicker, int slot) {
        // Logic to determine which message and line was clicked based on slot
        List<Map<?, ?>> messages = config.getConfig().getMapList("welcome.messages");
        if (messages == null || messages.isEmpty()) return;
        
        int currentSlot = 0;
        int messageIndex = 0;
        int lineIndex = 0;
        boolean found = false;
        
        // The label lets the match leave both loops at once, keeping the first matching slot.
        slotFinder:
        for (int i = 0; i < messages.size(); i++) {
            Map<?, ?> message = messages.get(i);
            @SuppressWarnings("unchecked")
            List<String> contentLines = (List<String>) message.get("content");
            
            if (contentLines == null || contentLines.isEmpty()) {
                continue; // Skip messages that are not shown in the GUI
            }
            
            // Stepping past the header before the inner loop means a header slot is never matched,
            // which agrees with headers being books that never reach this method.
            currentSlot++; // Skip header slot
            for (int lineNum = 0; lineNum < contentLines.size(); lineNum++) {
                if (currentSlot == slot) {
                    messageIndex = i;
                    lineIndex = lineNum;
                    found = true;
                    break slotFinder;
                }
                currentSlot++;
            }
        }
        
        // There is no match when the config changed after the menu was built and the slot no
        // longer holds a line; nothing is edited then.
        if (!found) return;
        
        final String path = "welcome.messages";
        final int finalMessageIndex = messageIndex;
        final int finalLineIndex = lineIndex;
        
        clicker.closeInventory();
        ChatInputManager.startInput(clicker, 
            "Enter new text for Welcome Message " + (finalMessageIndex + 1) + " Line " + (finalLineIndex + 1) + ":",
            input -> {
                // Read again when input arrives. The content list of the chosen entry is changed
                // by index, and the outer list is written back to welcome.messages.
                List<Map<?, ?>> welcomeList = config.getConfig().getMapList(path);
                ((List<String>) welcomeList.get(finalMessageIndex).get("content")).set(finalLineIndex, input);
                config.getConfig().set(path, welcomeList);
                plugin.saveConfig();
                config.reload();
                clicker.sendMessage(MessageFormatter.format("<gradient:#008000:#00FF00>Message updated!</gradient>"));
                clicker.sendMessage(Component.text("Preview:", NamedTextColor.GRAY));
                clicker.sendMessage(MessageFormatter.format(input, clicker));
                Bukkit.getScheduler().runTask(plugin, () -> {
                    MessageEditGUI newGui = new MessageEditGUI(plugin, config, clicker, messageType);
                    newGui.open();
                });
            },
            () -> {
                // This callback returns the player to WelcomeMessageGUI three ticks later.
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    WelcomeMessageGUI welcomeGUI = new WelcomeMessageGUI(plugin, config, clicker);
                    welcomeGUI.open();
                }, 3L);
            }
        );
    }
    
    /**
     * Removes the player's entry only when the closed inventory is the recorded one, so closing
     * some other inventory leaves it in place. Because the edit handlers close the menu before
     * chat input, the entry is already gone while a player types, and the rebuilt menu adds itself
     * again through open().
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        
        MessageEditGUI gui = openEditGUIs.get(player.getUniqueId());
        if (gui != null && event.getInventory().equals(gui.inventory)) {
            openEditGUIs.remove(player.getUniqueId());
        }
    }
    
    /**
     * Uppercases only the first character: "welcome" becomes "Welcome" and "firstjoin" becomes
     * "Firstjoin". Null and empty strings are returned unchanged.
     */
    private String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
    
    /**
     * Register event listener for this GUI class
     */
    public static void registerListener(RaltefenWelcome plugin, ConfigManager config) {
        // Register a dummy listener just to catch inventory events
        Bukkit.getPluginManager().registerEvents(new MessageEditGUI(plugin, config, null, ""), plugin);
    }
}
