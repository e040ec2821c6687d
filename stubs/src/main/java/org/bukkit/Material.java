// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit;

// The materials that RaltefenWelcome's menus name.
public enum Material {
    /**
     * valueOf takes only these names here, while Bukkit's Material has every item.
     */
    AIR, ARROW, BARRIER, BELL, BOOK, CLOCK, COMPASS, CYAN_STAINED_GLASS_PANE, ENCHANTED_BOOK, GRAY_DYE,
    GRAY_STAINED_GLASS_PANE, KNOWLEDGE_BOOK, LIGHT_BLUE_STAINED_GLASS_PANE, LIME_DYE, LIME_STAINED_GLASS_PANE, MAP,
    NETHER_STAR, PAPER, RECOVERY_COMPASS, REPEATER, SPYGLASS, TOTEM_OF_UNDYING, WRITABLE_BOOK,
    YELLOW_STAINED_GLASS_PANE
}
