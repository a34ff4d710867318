/*
 * Base for feature modules. The final enable and disable wrappers run the subclass hooks inside a
 * try/catch, so an exception is logged with the module name instead of reaching the caller. enable
 * runs onEnable before registerCommands, so commands are registered only after the subclass has
 * built its state. Config files live under the plugin data folder at
 * modules/<moduleName>/<name>.yml. They are cached per instance by name, re-read by reloadConfigs
 * and written back by saveConfig.
 */
package me.midavan.rpgcore.module;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.midavan.rpgcore.RPGCore;
import me.midavan.rpgcore.util.Config;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * 模块基类
 * 用于构建插件的各个功能模块
 */
public abstract class Module {

    protected final JavaPlugin plugin;
    protected final String moduleName;
    /**
     * Keyed by the name given to loadConfig, without the .yml extension; loading the same name
     * again replaces the earlier entry.
     */
    protected final Map<String, Config> configs;

    /**
     * 构造函数
     * @param plugin 插件主类实例
     * @param moduleName 模块名称
     */
    public Module(JavaPlugin plugin, String moduleName) {
        this.plugin = plugin;
        this.moduleName = moduleName;
        this.configs = new HashMap<>();
    }

    /**
     * 启用模块
     */
    public final void enable() {
        try {
            // If onEnable throws, registerCommands is skipped and only the failure line is logged.
            onEnable();
            registerCommands();
            plugin.getLogger().info("§a[" + moduleName + "] 模块已启用");
        } catch (Exception e) {
            plugin.getLogger().severe("§c[" + moduleName + "] 模块启用失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 禁用模块
     */
    public final void disable() {
        try {
            onDisable();
            plugin.getLogger().info("§c[" + moduleName + "] 模块已禁用");
        } catch (Exception e) {
            plugin.getLogger().severe("§c[" + moduleName + "] 模块禁用失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 模块启用时执行的方法
     * 子类必须实现此方法
     */
    protected abstract void onEnable();

    /**
     * 模块禁用时执行的方法
     * 子类必须实现此方法
     */
    protected abstract void onDisable();

    /**
     * 注册命令
     * 子类可重写此方法来注册自定义命令
     */
    protected void registerCommands() {
        // 默认实现为空
        // 子类可以重写此方法来注册命令
    }

    /**
     * 加载模块配置文件
     * @param configName 配置文件名称（不包含.yml扩展名）
     * @return Config实例
     */
    protected Config loadConfig(String configName) {
        // 构建配置文件路径：模块名/配置文件名.yml
        File configFile = new File(plugin.getDataFolder(), "modules/" + moduleName + "/" + configName + ".yml");

        // 确保目录存在
        if (!configFile.getParentFile().exists()) {
            // Creates every missing directory on the path, e.g. modules/EnhancementModule for the
            // enhancement module.
            configFile.getParentFile().mkdirs();
        }

        // 如果文件不存在，尝试从资源中提取
        if (!configFile.exists()) {
            // Copies the resource at the same relative path out of the plugin jar; the false flag
            // leaves an existing file alone, and Bukkit's saveResource throws if the jar holds no
            // such resource.
            plugin.saveResource("modules/" + moduleName + "/" + configName + ".yml", false);
        }

        // Built for the file path whether or not extraction took place.
        Config config = new Config(configFile);
        configs.put(configName, config);
        return config;
    }

    /**
     * 获取已加载的配置文件
     * @param configName 配置文件名称
     * @return Config实例，如果未加载则返回null
     */
    protected Config getConfig(String configName) {
        // Returns null for any name never passed to loadConfig.
        return configs.get(configName);
    }

    /**
     * 重载所有配置文件
     */
    protected void reloadConfigs() {
        for (String configName : configs.keySet()) {
            // loadConfig only replaces the value under a key that already exists, so the key set
            // being iterated keeps its size.
            loadConfig(configName);
        }
    }

    /**
     * 保存配置文件
     * @param configName 配置文件名称
     */
    protected void saveConfig(String configName) {
        Config config = configs.get(configName);
        // Unknown names are ignored, and an IOException from save is logged as a warning rather
        // than thrown.
        if (config != null) {
            try {
                config.save();
            } catch (IOException e) {
                plugin.getLogger().warning("保存配置文件 " + configName + " 时发生错误: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取模块名称
     * @return 模块名称
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * 获取插件实例
     * @return JavaPlugin实例
     */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    /**
     * 获取RPGCore主插件实例
     * @return RPGCore实例
     */
    protected RPGCore getRPGCore() {
        // Goes through the static instance rather than the plugin field, so it returns null once
        // RPGCore.onDisable has cleared it.
        return RPGCore.getInstance();
    }

}
