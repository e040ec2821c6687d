// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
        this.meta = new Meta(null, null);
    }

    public Material getType() {
        return type;
    }

    // As in Bukkit, the item hands out a copy of its meta and keeps a copy of what is set.
    public ItemMeta getItemMeta() {
        return new Meta(meta.displayName(), meta.lore());
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = new Meta(itemMeta.displayName(), itemMeta.lore());
        return true;
    }

    private static final class Meta implements ItemMeta {

        private Component displayName;
        private List<Component> lore;

        private Meta(Component displayName, List<? extends Component> lore) {
            this.displayName = displayName;
            lore(lore);
        }

        @Override
        public Component displayName() {
            return displayName;
        }

        @Override
        public void displayName(Component displayName) {
            this.displayName = displayName;
        }

        @Override
        public List<Component> lore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void lore(List<? extends Component> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }
    }
}
