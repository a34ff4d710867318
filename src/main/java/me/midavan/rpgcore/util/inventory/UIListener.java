/*
 * Routes inventory clicks and closes to the menu the player has open, looked up in
 * MenuBasic.OPEN_MENUS; events for any other inventory are left alone.
 */
package me.midavan.rpgcore.util.inventory;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * 菜单监听器
 * 把点击与关闭交给玩家打开的菜单
 */
public class UIListener implements Listener {

    /**
     * 先交给菜单的inventoryClick，点在菜单内时再执行该槽位物品的onClick
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        MenuBasic menu = MenuBasic.OPEN_MENUS.get(e.getWhoClicked());
        if (menu == null || !menu.inventoryUI.getInventories().contains(e.getInventory())) {
            return;
        }
        menu.inventoryClick(e);
        // getSlot counts within the clicked inventory, so slot actions run only for clicks on the
        // menu page, not for clicks on the same index in the player's own inventory.
        if (menu.inventoryUI.getCurrentPage().equals(e.getClickedInventory())) {
            AbstractClickableItem item = menu.inventoryUI.getItem(e.getSlot());
            if (item != null) {
                item.onClick(e);
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        MenuBasic menu = MenuBasic.OPEN_MENUS.get(e.getPlayer());
        if (menu != null && menu.inventoryUI.getInventories().contains(e.getInventory())) {
            // Removed before the hook runs, so a menu opened from inventoryClose keeps its new
            // entry.
            MenuBasic.OPEN_MENUS.remove(e.getPlayer());
            menu.inventoryClose(e);
        }
    }
}
