/*
 * Bootstraps the plugin. On enable it stores itself in a static field that other classes reach
 * through getInstance. It builds the command manager before the enhancement module, because the
 * module registers its commands through that manager while enabling, and it registers the UI
 * listener. On disable it shuts the module down before clearing the static reference, so the
 * module can still reach the command manager while unregistering.
 */
package me.midavan.rpgcore;

import me.midavan.rpgcore.module.enhancement.EnhancementModule;
import me.midavan.rpgcore.module.enhancement.manager.EnhancementManager;
import me.midavan.rpgcore.util.command.CommandManager;
import me.midavan.rpgcore.util.inventory.UIListener;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * RPGCore 主插件类
 * RPG游戏核心插件
 */
public final class RPGCore extends JavaPlugin {

    /**
     * Null before onEnable runs and again after onDisable, so callers of getInstance outside that
     * window get null.
     */
    private static RPGCore instance;
    private CommandManager commandManager;
    private EnhancementModule enhancementModule;

    @Override
    public void onEnable() {
        instance = this;

        // 初始化命令管理器
        commandManager = new CommandManager(this, getClass().getClassLoader());

        // 注册UI监听器
        getServer().getPluginManager().registerEvents(new UIListener(), this);

        // 初始化强化模块
        enhancementModule = new EnhancementModule(this);
        // enable catches its own exceptions, so a failing module never aborts onEnable and the
        // status lines below are logged anyway.
        enhancementModule.enable();

        getLogger().info("RPGCore插件已启用！");
        getLogger().info("- 命令系统已加载");
        getLogger().info("- UI系统已加载");
        getLogger().info("- 强化模块已启用");
    }

    @Override
    public void onDisable() {
        // 禁用强化模块
        if (enhancementModule != null) {
            enhancementModule.disable();
        }
        instance = null;
        getLogger().info("RPGCore插件已禁用！");
    }

    /**
     * 获取强化管理器实例
     */
    public EnhancementManager getEnhancementManager() {
        // Null if the module was never created, and also after the module's disable has dropped
        // its manager.
        return enhancementModule != null ? enhancementModule.getEnhancementManager() : null;
    }

    /**
     * 获取插件实例
     */
    public static RPGCore getInstance() {
        return instance;
    }

    /**
     * 获取命令管理器
     */
    public CommandManager getCommandManager() {
        return commandManager;
    }

    /**
     * 获取强化模块
     */
    public EnhancementModule getEnhancementModule() {
        return enhancementModule;
    }

}
