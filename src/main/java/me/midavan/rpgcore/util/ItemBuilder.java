/*
 * Builds menu items by changing one ItemStack through chained setters and handing out clones of
 * it. The meta setters fetch the ItemMeta, change it and write it back, since Bukkit returns a
 * copy of the meta. toItemStack clones, so later setter calls never alter items already returned.
 */
package me.midavan.rpgcore.util;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 物品构建器
 * 链式设置名称、描述与耐久
 */
public class ItemBuilder {

    private final ItemStack item;

    /**
     * 以材质创建构建器
     */
    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
    }

    /**
     * 设置显示名称
     */
    public ItemBuilder setName(String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * 设置描述
     */
    public ItemBuilder setLore(List<String> lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        item.setItemMeta(meta);
        return this;
    }

    /**
     * 设置耐久（子类型）
     */
    public ItemBuilder setDurability(short durability) {
        item.setDurability(durability);
        return this;
    }

    /**
     * 构建物品，每次返回新的副本
     */
    public ItemStack toItemStack() {
        return item.clone();
    }
}
