// Stand-in for the Bukkit server API: what a player has open, an inventory above their own.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView {

    private final Player player;
    private final Inventory top;

    public InventoryView(Player player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public String getTitle() {
        return top.title;
    }

    public Player getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    /** Raw slots run through the top inventory first, then the player's own. */
    public Inventory getInventory(int rawSlot) {
        return rawSlot < top.getSize() ? top : player.getInventory();
    }

    public ItemStack getItem(int rawSlot) {
        return getInventory(rawSlot).getItem(rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize());
    }
}
