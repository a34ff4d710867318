/*
 * Reads and writes custom NBT keys on Bukkit items through the CraftBukkit and server classes of
 * v1_8_R3, so it depends on that server version's classes. Reads convert the item to a server-side
 * copy and look at its tag. Every write goes through edit, which changes the tag on such a copy
 * and converts it back. The caller must keep the returned item, because the one passed in is left
 * unchanged.
 */
package me.midavan.rpgcore.util;

import java.util.function.Consumer;

import net.minecraft.server.v1_8_R3.NBTTagCompound;

import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * 物品NBT工具
 * 经CraftBukkit v1_8_R3读写物品的自定义标签，写入时返回新的物品
 */
public final class NBTUtil {

    private NBTUtil() {
    }

    /**
     * 读取整数标签，没有时返回null
     */
    public static Integer getNBTInt(ItemStack item, String key) {
        NBTTagCompound tag = getTag(item);
        return tag != null && tag.hasKey(key) ? tag.getInt(key) : null;
    }

    /**
     * 读取字符串标签，没有时返回null
     */
    public static String getNBTString(ItemStack item, String key) {
        NBTTagCompound tag = getTag(item);
        return tag != null && tag.hasKey(key) ? tag.getString(key) : null;
    }

    /**
     * 写入整数标签
     */
    public static ItemStack setNBTInt(ItemStack item, String key, int value) {
        return edit(item, tag -> tag.setInt(key, value));
    }

    /**
     * 写入字符串标签
     */
    public static ItemStack setNBTString(ItemStack item, String key, String value) {
        return edit(item, tag -> tag.setString(key, value));
    }

    /**
     * 删除标签
     */
    public static ItemStack removeNBTKey(ItemStack item, String key) {
        return edit(item, tag -> tag.remove(key));
    }

    /**
     * 在物品的副本上修改标签
     */
    private static ItemStack edit(ItemStack item, Consumer<NBTTagCompound> change) {
        net.minecraft.server.v1_8_R3.ItemStack nms = CraftItemStack.asNMSCopy(item);
        // An item without a tag gets a new empty compound so the first write has somewhere to go;
        // setTag below attaches it to the copy.
        NBTTagCompound tag = nms.hasTag() ? nms.getTag() : new NBTTagCompound();
        change.accept(tag);
        nms.setTag(tag);
        return CraftItemStack.asBukkitCopy(nms);
    }

    /**
     * 物品的标签，没有时返回null
     */
    private static NBTTagCompound getTag(ItemStack item) {
        net.minecraft.server.v1_8_R3.ItemStack nms = CraftItemStack.asNMSCopy(item);
        return nms != null && nms.hasTag() ? nms.getTag() : null;
    }
}
