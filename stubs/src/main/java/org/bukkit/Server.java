package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Minecraft 1.8.8 服务端的替身：插件看到的服务端。
 */
public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
