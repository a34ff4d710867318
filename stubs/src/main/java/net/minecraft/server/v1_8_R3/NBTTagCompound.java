package net.minecraft.server.v1_8_R3;

import java.util.HashMap;
import java.util.Map;

/**
 * Minecraft 1.8.8 服务端的替身：物品的 NBT 标签组（整数与字符串）。
 */
public class NBTTagCompound {

    private final Map<String, Object> values = new HashMap<>();

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    /** 没有该键或不是整数时为 0 */
    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** 没有该键或不是字符串时为空串 */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : "";
    }

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /** 全部键值，可直接修改 */
    public Map<String, Object> asMap() {
        // The server class keeps its map private and has no asMap.
        return values;
    }
}
