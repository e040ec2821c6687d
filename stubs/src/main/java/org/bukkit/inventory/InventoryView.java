// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit.inventory;

// What a player sees while a menu is open.
public interface InventoryView {

    Inventory getTopInventory();
}
