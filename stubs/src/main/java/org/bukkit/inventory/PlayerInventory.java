// Stand-in for the Bukkit/Paper server API: a player's 41 slots, 0-35, armour 36-39, off hand 40.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() { super(41, "Crafting"); }

    public void setArmorContents(ItemStack[] armor) {
        for (int i = 0; i < 4; i++) setItem(36 + i, armor == null ? null : armor[i]);
    }

    public ItemStack getItemInOffHand() { return getItem(40); }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    public ItemStack getItemInMainHand() { return getItem(heldItemSlot); }
    /**
     * No range check here, where Bukkit rejects slots outside 0 to 8.
     */
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
}
