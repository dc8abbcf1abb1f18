// Stand-in for the Bukkit/Paper server API: an item with type and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    /**
     * Returns the stored meta itself, and never null, where Bukkit gives a copy that takes effect
     * only through setItemMeta.
     */
    public ItemMeta getItemMeta() {
        if (meta == null) meta = type == Material.FILLED_MAP ? new MapMeta() : new ItemMeta();
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }
}
