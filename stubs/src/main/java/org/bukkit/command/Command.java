package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Minecraft 1.8.8 服务端的替身：一条注册在命令表中的命令。
 */
public abstract class Command {

    private final String name;
    private List<String> aliases = new ArrayList<>();
    /**
     * Only stored: this class has no getPermission or testPermission, unlike Bukkit's Command.
     */
    private String permission;
    private String description = "";

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public Command setDescription(String description) {
        this.description = description;
        return this;
    }
}
