package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Minecraft 1.8.8 服务端的替身：玩家点击打开的库存（上方）或自己背包（下方）的一格。
 */
public class InventoryClickEvent extends Event {

    private final Player whoClicked;
    private final Inventory inventory;
    private final Inventory clickedInventory;
    private final int slot;
    private ItemStack cursor;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, Inventory inventory, Inventory clickedInventory, int slot) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    /** 打开的（上方）库存 */
    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return clickedInventory.getItem(slot);
    }

    public ItemStack getCursor() {
        // Starts null and only echoes setCursor; Bukkit's getCursor reads the item on the player's
        // cursor.
        return cursor;
    }

    public void setCursor(ItemStack cursor) {
        this.cursor = cursor;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
