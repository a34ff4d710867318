/*
 * Wraps a YamlConfiguration read once from the given file in the constructor. Every getter reads
 * that in-memory copy by a dot-separated path and returns its default (0, the given value, or an
 * empty list) when the path is absent. Later edits to the file are not seen until a new Config is
 * built, and save writes the in-memory state back over the same file.
 */
package me.midavan.rpgcore.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * YAML配置文件
 * 创建时从磁盘读入，路径以点分隔
 */
public class Config {

    private final File file;
    private final YamlConfiguration yaml;

    /**
     * 读入配置文件
     * @param file 配置文件
     */
    public Config(File file) {
        this.file = file;
        // A missing file yields an empty configuration rather than an exception, so every getter
        // falls back to its default.
        this.yaml = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * 读取小数，不存在时返回默认值
     */
    public double getDouble(String path, double def) {
        return yaml.getDouble(path, def);
    }

    /**
     * 读取整数，不存在时返回默认值
     */
    public int getInt(String path, int def) {
        return yaml.getInt(path, def);
    }

    /**
     * 读取整数，不存在时返回0
     */
    public int getInt(String path) {
        return yaml.getInt(path, 0);
    }

    /**
     * 读取字符串，不存在时返回默认值
     */
    public String getString(String path, String def) {
        return yaml.getString(path, def);
    }

    /**
     * 获取字符串列表，不存在时为空列表
     */
    public List<String> getStringList(String path) {
        return yaml.getStringList(path);
    }

    /**
     * 读取布尔值，不存在时返回默认值
     */
    public boolean getBoolean(String path, boolean def) {
        return yaml.getBoolean(path, def);
    }

    /**
     * 路径是否存在
     */
    public boolean contains(String path) {
        return yaml.contains(path);
    }

    /**
     * 保存到原文件
     */
    public void save() throws IOException {
        yaml.save(file);
    }
}
