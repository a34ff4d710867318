package org.bukkit.craftbukkit.v1_8_R3.inventory;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Minecraft 1.8.8 服务端的替身：Bukkit 物品堆与服务端内部物品堆之间的复制，自定义标签随元数据往返。
 */
public final class CraftItemStack {

    private CraftItemStack() {
    }

    /** 空气或 null 得到 null */
    public static net.minecraft.server.v1_8_R3.ItemStack asNMSCopy(ItemStack original) {
        if (original == null || original.getType() == Material.AIR) {
            return null;
        }
        net.minecraft.server.v1_8_R3.ItemStack copy = new net.minecraft.server.v1_8_R3.ItemStack(original.clone());
        ItemMeta meta = original.getItemMeta();
        // Only custom tags form the tag; CraftBukkit also writes the name and lore into it under
        // display.
        if (!meta.getCustomTags().isEmpty()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.asMap().putAll(meta.getCustomTags());
            copy.setTag(tag);
        }
        return copy;
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_8_R3.ItemStack original) {
        ItemStack copy = original.getBukkitStack().clone();
        ItemMeta meta = copy.getItemMeta();
        meta.getCustomTags().clear();
        if (original.hasTag()) {
            meta.getCustomTags().putAll(original.getTag().asMap());
        }
        copy.setItemMeta(meta);
        return copy;
    }
}
