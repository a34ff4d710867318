package org.bukkit.event;

/**
 * Minecraft 1.8.8 服务端的替身：事件基类。
 */
public abstract class Event {
}
