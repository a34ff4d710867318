package org.bukkit;

/**
 * Minecraft 1.8.8 服务端的替身：插件与试运行用到的物品材质，及其最大堆叠数。
 */
public enum Material {
    /**
     * Only these materials exist here, unlike Bukkit's full list.
     */
    AIR, STONE, APPLE, DIAMOND, EMERALD, WOOL, STAINED_GLASS_PANE, ENCHANTMENT_TABLE, BARRIER,
    WOOD_SWORD(1), STONE_SWORD(1), IRON_SWORD(1), GOLD_SWORD(1), DIAMOND_SWORD(1),
    WOOD_AXE(1), STONE_AXE(1), IRON_AXE(1), GOLD_AXE(1), DIAMOND_AXE(1),
    BOW(1), DIAMOND_PICKAXE(1), DIAMOND_SPADE(1), DIAMOND_HOE(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
