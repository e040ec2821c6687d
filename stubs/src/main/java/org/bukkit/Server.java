// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    Inventory createInventory(InventoryHolder owner, int size, Component title);

    Collection<? extends Player> getOnlinePlayers();

    int getMaxPlayers();
}
