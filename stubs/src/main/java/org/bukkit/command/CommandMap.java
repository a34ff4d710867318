package org.bukkit.command;

/**
 * Minecraft 1.8.8 服务端的替身：命令表。
 */
public interface CommandMap {

    boolean register(String fallbackPrefix, Command command);

    boolean dispatch(CommandSender sender, String commandLine);
}
