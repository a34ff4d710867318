package org.bukkit.command;

/**
 * Minecraft 1.8.8 服务端的替身：命令的发送者（玩家或控制台）。
 */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
