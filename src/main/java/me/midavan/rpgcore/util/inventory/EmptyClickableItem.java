/*
 * Fills a slot for display only: onClick is empty, so the click event stays as the menu's
 * inventoryClick left it.
 */
package me.midavan.rpgcore.util.inventory;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * 仅作显示的菜单物品，点击无效果
 */
public class EmptyClickableItem extends AbstractClickableItem {

    public EmptyClickableItem(ItemStack itemStack) {
        super(itemStack);
    }

    @Override
    public void onClick(InventoryClickEvent e) {
    }
}
