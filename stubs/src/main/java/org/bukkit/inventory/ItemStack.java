package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Minecraft 1.8.8 服务端的替身：一堆物品。物品元数据（名称、描述及自定义 NBT 标签）
 * 经 getItemMeta()/setItemMeta() 以副本进出。
 */
public class ItemStack {

    private final Material type;
    private int amount;
    private short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public boolean hasItemMeta() {
        return !meta.equals(new ItemMeta());
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? new ItemMeta() : itemMeta.clone();
        return true;
    }

    /** 除数量外都相同 */
    public boolean isSimilar(ItemStack other) {
        // There is no equals override here, so two identical stacks differ under equals, unlike
        // Bukkit, whose equals adds an amount check to this comparison.
        return other != null && type == other.type && durability == other.durability && meta.equals(other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.durability = durability;
        copy.meta = meta.clone();
        return copy;
    }
}
