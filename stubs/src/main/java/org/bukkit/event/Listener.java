package org.bukkit.event;

/**
 * Minecraft 1.8.8 服务端的替身：事件监听器标记接口。
 */
public interface Listener {
}
