/*
 * Base for menus shown to one player. open runs the subclass's setup, shows the page and records
 * the menu in OPEN_MENUS. UIListener then routes that player's clicks and close to the two hooks,
 * which do nothing unless overridden.
 */
package me.midavan.rpgcore.util.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * 菜单基类
 * 子类在setup中布置界面，open时为玩家打开
 */
public abstract class MenuBasic {

    /** 每名玩家当前打开的菜单，由UIListener读取 */
    static final Map<Player, MenuBasic> OPEN_MENUS = new HashMap<>();

    protected final Player p;
    protected final InventoryUI inventoryUI;

    /**
     * 构造函数
     * @param p 玩家
     * @param title 标题
     * @param rows 行数
     */
    public MenuBasic(Player p, String title, int rows) {
        this.p = p;
        this.inventoryUI = new InventoryUI(title, rows);
    }

    /**
     * 布置界面
     */
    public abstract void setup();

    /**
     * 布置界面并为玩家打开当前页面
     */
    public void open() {
        setup();
        p.openInventory(inventoryUI.getCurrentPage());
        // Recorded after openInventory, so a close event raised while leaving an earlier menu
        // still finds that earlier menu in OPEN_MENUS.
        OPEN_MENUS.put(p, this);
    }

    /**
     * 菜单打开时玩家的点击，子类可重写
     */
    public void inventoryClick(InventoryClickEvent e) {
    }

    /**
     * 菜单关闭时调用，子类可重写
     */
    public void inventoryClose(InventoryCloseEvent e) {
    }
}
