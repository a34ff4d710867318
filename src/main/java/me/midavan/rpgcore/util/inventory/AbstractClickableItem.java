/*
 * Pairs the item shown in a menu slot with its click action. UIListener calls onClick, after the
 * menu's inventoryClick, when that slot of the menu page is clicked.
 */
package me.midavan.rpgcore.util.inventory;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * 可点击的菜单物品
 * 在菜单中被点击时执行onClick
 */
public abstract class AbstractClickableItem {

    private final ItemStack itemStack;

    public AbstractClickableItem(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    /**
     * 菜单中显示的物品
     */
    public ItemStack getItemStack() {
        return itemStack;
    }

    /**
     * 物品被点击时执行
     * @param e 点击事件
     */
    public abstract void onClick(InventoryClickEvent e);
}
