package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Minecraft 1.8.8 服务端的替身：控制台，拥有全部权限，收到的消息打印到标准输出。
 */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[控制台] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Always true, even for permissions declared default false, which Bukkit's console lacks.
        return true;
    }

    /** 控制台至今收到的消息 */
    public List<String> getMessages() {
        return messages;
    }
}
