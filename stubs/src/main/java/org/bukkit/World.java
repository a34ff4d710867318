package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Minecraft 1.8.8 服务端的替身：玩家所在的世界，只记下掉落在地上的物品。
 */
public class World {

    private final List<ItemStack> droppedItems = new ArrayList<>();

    /** 物品掉落在地上：记下一份副本并打印 */
    public void dropItemNaturally(Location location, ItemStack item) {
        // Spawns no entity and returns nothing; Bukkit returns the dropped Item.
        droppedItems.add(item.clone());
        System.out.println("[世界] 掉落 " + item.getType() + " x" + item.getAmount());
    }

    /** 至今掉落在地上的物品 */
    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }
}
