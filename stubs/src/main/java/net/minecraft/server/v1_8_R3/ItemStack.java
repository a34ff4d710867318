package net.minecraft.server.v1_8_R3;

/**
 * Minecraft 1.8.8 服务端的替身：服务端内部的物品堆，带一个可为空的 NBT 标签组。
 */
public class ItemStack {

    private final org.bukkit.inventory.ItemStack bukkitStack;
    private NBTTagCompound tag;

    /**
     * The server's own ItemStack has no constructor from a Bukkit stack.
     */
    public ItemStack(org.bukkit.inventory.ItemStack bukkitStack) {
        this.bukkitStack = bukkitStack;
    }

    public boolean hasTag() {
        return tag != null;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }

    /** 除标签外的物品（材质、数量、名称、描述） */
    public org.bukkit.inventory.ItemStack getBukkitStack() {
        return bukkitStack;
    }
}
