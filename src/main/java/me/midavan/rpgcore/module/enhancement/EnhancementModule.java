/*
 * Runs the equipment enhancement feature. onEnable merges the levels, stones and general YAML
 * files into one EnhancementConfig and builds an EnhancementManager from it. The base class then
 * calls registerCommands to add the enhance command class to the shared command manager. Disabling
 * unregisters the command name and its two aliases and drops the manager. A reload repeats these
 * steps on a running module: unregister, reload the files, pass the new config to the existing
 * manager, and register again.
 */
package me.midavan.rpgcore.module.enhancement;

import me.midavan.rpgcore.module.Module;
import me.midavan.rpgcore.module.enhancement.command.EnhancementCommand;
import me.midavan.rpgcore.module.enhancement.config.EnhancementConfig;
import me.midavan.rpgcore.module.enhancement.manager.EnhancementManager;
import me.midavan.rpgcore.util.Config;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * 强化模块
 * 管理装备强化系统的所有功能
 */
public class EnhancementModule extends Module {

    /**
     * Null before onEnable and after onDisable; RPGCore.getEnhancementManager hands this reference
     * out.
     */
    private EnhancementManager enhancementManager;
    private EnhancementConfig enhancementConfig;

    /**
     * 构造函数
     * @param plugin 插件主类实例
     */
    public EnhancementModule(JavaPlugin plugin) {
        // This name is also the folder under modules/ where the module's YAML files are kept.
        super(plugin, "EnhancementModule");
    }

    @Override
    protected void onEnable() {
        // 加载配置文件
        loadConfigs();

        // 初始化强化管理器
        enhancementManager = new EnhancementManager(enhancementConfig);
    }

    /**
     * 加载强化相关的配置文件
     */
    private void loadConfigs() {
        // Any failure here, such as a missing bundled resource, is caught. onEnable then goes on
        // to build the manager with a null config.
        try {
            // 加载各个配置文件
            Config levelsConfig = loadConfig("levels");  // 强化等级配置
            Config stonesConfig = loadConfig("stones");  // 强化石配置
            Config generalConfig = loadConfig("general");  // 通用配置

            // 创建配置对象
            enhancementConfig = new EnhancementConfig(levelsConfig, stonesConfig, generalConfig);

            plugin.getLogger().info("强化系统配置文件加载完成！");
        } catch (Exception e) {
            plugin.getLogger().warning("加载强化系统配置文件时发生错误: " + e.getMessage());
            e.printStackTrace();
            // 配置加载失败时将配置置为空
            enhancementConfig = null;
        }
    }

    @Override
    protected void onDisable() {
        // 注销命令
        unregisterCommands();

        // 禁用强化管理器
        enhancementManager = null;
    }

    @Override
    protected void registerCommands() {
        // 注册强化系统命令
        try {
            // Called from the base enable after onEnable; errors are logged here, so they never
            // reach the enable wrapper's failure path.
            getRPGCore().getCommandManager().registerCommand(plugin, EnhancementCommand.class);
        } catch (Exception e) {
            plugin.getLogger().warning("注册强化命令时发生错误: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 注销命令
     */
    protected void unregisterCommands() {
        try {
            // When the static instance or its command manager is unset, only a warning is logged
            // and nothing is unregistered.
            if (getRPGCore() != null && getRPGCore().getCommandManager() != null) {
                plugin.getLogger().info("开始注销强化系统命令...");
                // These three names match the name and both aliases declared on
                // EnhancementCommand's CommandExecutor annotation, and each is unregistered on its
                // own.
                getRPGCore().getCommandManager().unregisterCommand(plugin, "enhance");
                getRPGCore().getCommandManager().unregisterCommand(plugin, "enhancement");
                getRPGCore().getCommandManager().unregisterCommand(plugin, "qh");
                plugin.getLogger().info("强化系统命令注销完成");
            } else {
                plugin.getLogger().warning("无法注销命令：RPGCore或CommandManager为空");
            }
        } catch (Exception e) {
            plugin.getLogger().warning("注销强化命令时发生错误: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取强化管理器
     * @return 强化管理器实例
     */
    public EnhancementManager getEnhancementManager() {
        return enhancementManager;
    }

    /**
     * 获取强化配置
     * @return 强化配置实例
     */
    public EnhancementConfig getEnhancementConfig() {
        return enhancementConfig;
    }

    /**
     * 重载强化系统配置
     */
    public void reloadEnhancementConfigs() {
        // 先注销命令，重载配置后再重新注册
        unregisterCommands();
        // If loading fails, enhancementConfig becomes null, and that null is what gets passed to
        // the manager below.
        loadConfigs();
        // Null while the module is disabled, in which case only the commands and the config fields
        // are refreshed.
        if (enhancementManager != null) {
            enhancementManager.updateConfig(enhancementConfig);
        }
        // Registers again after the config swap, so the command returns even when reloading the
        // files failed.
        registerCommands();
        plugin.getLogger().info("强化系统配置已重载！");
    }
}
