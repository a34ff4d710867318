package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Minecraft 1.8.8 服务端的替身：创建界面用的库存。
 */
public final class Bukkit {

    private Bukkit() {
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        // owner is ignored here; Bukkit keeps it as the inventory's holder.
        return new Inventory(size, title);
    }
}
