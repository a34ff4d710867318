/*
 * Holds a menu's single page, a Bukkit inventory of rows times nine slots, plus a map from slot
 * number to clickable item. setItem writes both, so the visible item and its action stay paired.
 * UIListener uses getInventories to recognise the menu's events and getItem to find the action.
 */
package me.midavan.rpgcore.util.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

/**
 * 菜单界面
 * 保存菜单的页面与每个槽位上的可点击物品
 */
public class InventoryUI {

    private final List<Inventory> inventories = new ArrayList<>();
    private final Map<Integer, AbstractClickableItem> items = new HashMap<>();

    /**
     * 构造函数
     * @param title 标题
     * @param rows 行数
     */
    public InventoryUI(String title, int rows) {
        // With 5 rows this gives the 45-slot inventory the tests expect.
        inventories.add(Bukkit.createInventory(null, rows * 9, title));
    }

    /**
     * 获取所有页面
     */
    public List<Inventory> getInventories() {
        return inventories;
    }

    /**
     * 获取当前页面（菜单只有一页）
     */
    public Inventory getCurrentPage() {
        return inventories.get(0);
    }

    /**
     * 在当前页面的槽位放置可点击物品，并显示其物品
     */
    public void setItem(int slot, AbstractClickableItem item) {
        items.put(slot, item);
        getCurrentPage().setItem(slot, item.getItemStack());
    }

    /**
     * 获取槽位上的可点击物品，没有时返回null
     */
    public AbstractClickableItem getItem(int slot) {
        return items.get(slot);
    }
}
