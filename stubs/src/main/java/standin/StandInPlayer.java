// Stand-in for a player on a Paper server, not Paper's code: it prints what the player gets, a line each.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Location location = new Location();
    private final Set<String> granted = new HashSet<>();
    private StandInInventory menu;
    private List<String> shownMenu;
    boolean online;
    boolean op;
    int quits;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    // Ops have every permission; other players what was granted to them and what plugin.yml gives by default.
    @Override
    public boolean hasPermission(String permission) {
        // Bukkit withholds from ops a permission whose plugin.yml default is false; here being op
        // overrides every default.
        return op || granted.contains(permission) || server.isDefaultPermission(permission);
    }

    void grant(String permission) {
        granted.add(permission);
    }

    @Override
    public boolean hasPlayedBefore() {
        return quits > 0;
    }

    // LEAVE_GAME, the one statistic the stand-in keeps, counts the quits.
    @Override
    public int getStatistic(Statistic statistic) {
        return quits;
    }

    @Override
    public void sendMessage(Component message) {
        server.show(name, "chat", message);
    }

    @Override
    public void sendActionBar(Component message) {
        server.show(name, "actionbar", message);
    }

    @Override
    public void showTitle(Title title) {
        server.show(name, "title", title.title());
        server.show(name, "subtitle", title.subtitle());
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name, "sound: " + sound + " " + volume + " " + pitch);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // Paper also fires an InventoryOpenEvent that a listener can cancel. Here the new menu
        // always opens, right after the close event for the previous one.
        close();
        menu = (StandInInventory) inventory;
        shownMenu = null;
        showMenu();
        return getOpenInventory();
    }

    @Override
    public void closeInventory() {
        if (close()) {
            server.print(name, "menu closed");
        }
    }

    private boolean close() {
        Inventory closed = menu;
        menu = null;
        if (closed != null) {
            server.callEvent(new InventoryCloseEvent(this, closed));
        }
        return closed != null;
    }

    // The menu open now, or none
    @Override
    public InventoryView getOpenInventory() {
        // With nothing open, Paper's view has the player's crafting inventory on top, never null.
        return () -> menu;
    }

    // Prints the open menu, when it is new or has changed since it was printed: its title and each named item.
    void showMenu() {
        if (menu == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("menu: " + StandInServer.plain(menu.title));
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            String itemName = meta == null ? "" : StandInServer.plain(meta.displayName());
            if (!itemName.isBlank()) {
                StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " " + itemName.strip());
                for (Component lore : meta.lore() == null ? List.<Component>of() : meta.lore()) {
                    String text = StandInServer.plain(lore);
                    if (!text.isBlank()) {
                        line.append(" | ").append(text.strip());
                    }
                }
                lines.add(line.toString());
            }
        }
        if (!lines.equals(shownMenu)) {
            lines.forEach(line -> server.print(name, line));
            shownMenu = lines;
        }
    }
}
