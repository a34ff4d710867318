package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Minecraft 1.8.8 服务端的替身：物品元数据。自定义 NBT 标签也存在这里，与 CraftBukkit 一样随元数据复制。
 */
public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<String, Object> customTags = new HashMap<>();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    /** 自定义 NBT 标签（键到 Integer 或 String），可直接修改 */
    public Map<String, Object> getCustomTags() {
        // Has no counterpart in Bukkit's ItemMeta API; the live map is returned, so callers edit
        // this meta directly.
        return customTags;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.setLore(lore);
            copy.customTags = new HashMap<>(customTags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemMeta)) {
            return false;
        }
        ItemMeta other = (ItemMeta) o;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && customTags.equals(other.customTags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customTags);
    }
}
