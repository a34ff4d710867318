package org.bukkit;

/**
 * Minecraft 1.8.8 服务端的替身：玩家所在的位置（位置不带坐标）。
 */
public class Location {
}
