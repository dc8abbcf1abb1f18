// Stand-in for the Bukkit/Paper server API: a player clicks a slot of an inventory in the open view.
// The raw slot numbers the whole view: the top inventory's slots first, then the player's own.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Player whoClicked;
    private final Inventory clicked;
    private final int slot;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, Player whoClicked, Inventory clicked, int slot, int rawSlot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.clicked = clicked;
        this.slot = slot;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() { return view; }
    public Player getWhoClicked() { return whoClicked; }
    public int getSlot() { return slot; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return clicked.getItem(slot); }
}
