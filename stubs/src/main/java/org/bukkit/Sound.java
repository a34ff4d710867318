package org.bukkit;

/**
 * Minecraft 1.8.8 服务端的替身：插件播放的音效。
 */
public enum Sound {
    ENDERDRAGON_DEATH, ANVIL_LAND, LEVEL_UP
}
