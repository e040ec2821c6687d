// Stand-in for a Paper server's menu, not Paper's code: a titled row of item slots.
package standin;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {

    /**
     * Paper's Inventory has no title; there the view holds it.
     */
    final Component title;
    private final ItemStack[] items;

    StandInInventory(int size, Component title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }
}
