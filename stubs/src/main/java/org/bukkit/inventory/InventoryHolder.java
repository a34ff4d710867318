package org.bukkit.inventory;

/**
 * Minecraft 1.8.8 服务端的替身：库存的持有者。
 */
public interface InventoryHolder {
}
