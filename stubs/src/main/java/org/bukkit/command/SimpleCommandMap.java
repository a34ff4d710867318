package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Minecraft 1.8.8 服务端的替身：按标签（名称、别名及其“前缀:标签”形式）保存命令并分派输入的命令行。
 */
public class SimpleCommandMap implements CommandMap {

    protected final Map<String, Command> knownCommands = new HashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        boolean registered = knownCommands.putIfAbsent(command.getName().toLowerCase(), command) == null;
        knownCommands.put(fallbackPrefix + ":" + command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            knownCommands.putIfAbsent(alias.toLowerCase(), command);
            knownCommands.put(fallbackPrefix + ":" + alias.toLowerCase(), command);
        }
        return registered;
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        // Trims and collapses runs of spaces; Bukkit splits on each single space, so its arguments
        // can include empty strings.
        String[] words = commandLine.trim().split(" +");
        Command command = knownCommands.get(words[0].toLowerCase());
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
