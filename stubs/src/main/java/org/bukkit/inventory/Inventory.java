package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Minecraft 1.8.8 服务端的替身：一个库存。getItem 返回格中那一堆本身，改它的数量即改库存；
 * setItem 与 addItem 存入副本。
 */
public class Inventory {

    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item == null ? null : item.clone();
    }

    /** 先并入相似的堆，再放进空格；返回放不下的部分，键为参数中的序号 */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null element throws NullPointerException here; Bukkit rejects null items with
            // IllegalArgumentException before adding anything.
            int remaining = item.getAmount();
            int max = item.getType().getMaxStackSize();
            for (int slot = 0; slot < contents.length && remaining > 0; slot++) {
                ItemStack stack = contents[slot];
                if (stack != null && stack.isSimilar(item) && stack.getAmount() < max) {
                    int moved = Math.min(remaining, max - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = firstEmpty(); slot != -1 && remaining > 0; slot = firstEmpty()) {
                contents[slot] = item.clone();
                contents[slot].setAmount(Math.min(remaining, max));
                remaining -= contents[slot].getAmount();
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public int firstEmpty() {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    public void clear() {
        java.util.Arrays.fill(contents, null);
    }
}
