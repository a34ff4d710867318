/*
 * Registers classes marked with @CommandExecutor as server commands and routes each run to one
 * @Command method. registerCommand creates a handler instance and a Bukkit command whose execute
 * calls dispatch. dispatch checks the class permission, picks the method whose subName matches the
 * most leading arguments, checks that method's permission, fills its parameters and schedules the
 * call.
 */
package me.midavan.rpgcore.util.command;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.Map;

import me.midavan.rpgcore.util.command.annotation.Command;
import me.midavan.rpgcore.util.command.annotation.CommandArg;
import me.midavan.rpgcore.util.command.annotation.CommandExecutor;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 命令管理器
 * 把带@CommandExecutor的类注册进服务端命令表，并按@Command分派子命令
 */
public class CommandManager {

    private static final String NO_PERMISSION = "§c你没有权限执行此命令！";
    private static final String PLAYERS_ONLY = "§c该命令只能由玩家执行！";

    /**
     * 构造函数
     * @param plugin 插件主类实例
     * @param classLoader 插件的类加载器
     */
    public CommandManager(JavaPlugin plugin, ClassLoader classLoader) {
    }

    /**
     * 注册命令类：创建其实例，以类上声明的名称、别名、权限与描述注册
     */
    public void registerCommand(JavaPlugin plugin, Class<?> commandClass) throws ReflectiveOperationException {
        CommandExecutor executor = commandClass.getAnnotation(CommandExecutor.class);
        Object handler = commandClass.getDeclaredConstructor().newInstance();
        // execute always returns true, so Bukkit never prints the command's own usage text; all
        // replies come from dispatch.
        org.bukkit.command.Command command = new org.bukkit.command.Command(executor.name()) {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                dispatch(plugin, handler, executor, sender, args);
                return true;
            }
        };
        command.setAliases(Arrays.asList(executor.aliases()));
        command.setPermission(executor.permission());
        command.setDescription(String.join("\n", executor.description()));
        // The lower-cased plugin name is the fallback prefix, so the command also answers as
        // name:label, e.g. /rpgcore:qh.
        getCommandMap(plugin).register(plugin.getName().toLowerCase(), command);
    }

    /**
     * 注销命令标签及其带插件前缀的形式
     */
    @SuppressWarnings("unchecked")
    public void unregisterCommand(JavaPlugin plugin, String label) throws ReflectiveOperationException {
        // knownCommands has no public accessor, so it is read by reflection, and both keys a label
        // can be stored under are removed.
        Field field = SimpleCommandMap.class.getDeclaredField("knownCommands");
        field.setAccessible(true);
        Map<String, org.bukkit.command.Command> knownCommands =
                (Map<String, org.bukkit.command.Command>) field.get(getCommandMap(plugin));
        knownCommands.remove(label.toLowerCase());
        knownCommands.remove(plugin.getName().toLowerCase() + ":" + label.toLowerCase());
    }

    private CommandMap getCommandMap(JavaPlugin plugin) throws ReflectiveOperationException {
        // Called by reflection on the server's runtime class, as the Server interface used here
        // does not declare getCommandMap.
        return (CommandMap) plugin.getServer().getClass().getMethod("getCommandMap").invoke(plugin.getServer());
    }

    /**
     * 选出子命令最长匹配的方法（都不匹配时取无子命令的方法），检查权限与发送者，转换参数后执行
     */
    private void dispatch(JavaPlugin plugin, Object handler, CommandExecutor executor, CommandSender sender, String[] args) {
        if (!executor.permission().isEmpty() && !sender.hasPermission(executor.permission())) {
            sender.sendMessage(NO_PERMISSION);
            return;
        }
        Method method = null;
        int matched = 0;
        for (Method candidate : handler.getClass().getMethods()) {
            Command command = candidate.getAnnotation(Command.class);
            // A method replaces the current pick only with a strictly longer matching subName. For
            // args stone get 5, a {} method matches at length 0 and stone,get then wins at 2; for
            // args stone alone, stone,get is too long and {} stays.
            if (command != null && (method == null || command.subName().length > matched) && matches(command.subName(), args)) {
                method = candidate;
                matched = command.subName().length;
            }
        }
        // No matching method ends the command with no reply.
        if (method == null) {
            return;
        }
        Command command = method.getAnnotation(Command.class);
        if (!command.permission().isEmpty() && !sender.hasPermission(command.permission())) {
            sender.sendMessage(NO_PERMISSION);
            return;
        }
        Parameter[] parameters = method.getParameters();
        Object[] values = new Object[parameters.length];
        // Subcommand words are skipped, so @CommandArg parameters take args in order from index
        // matched on.
        int next = matched;
        for (int i = 0; i < parameters.length; i++) {
            CommandArg arg = parameters[i].getAnnotation(CommandArg.class);
            if (arg == null) {
                // @Sender参数或普通的CommandSender参数
                if (!parameters[i].getType().isInstance(sender)) {
                    sender.sendMessage(PLAYERS_ONLY);
                    return;
                }
                values[i] = sender;
            } else if (next < args.length) {
                try {
                    values[i] = convert(args[next++], parameters[i].getType());
                } catch (NumberFormatException e) {
                    sendUsage(sender, command);
                    return;
                }
            } else if (arg.necessary()) {
                sendUsage(sender, command);
                return;
            }
        }
        // method is reassigned in the loop above, so the lambda needs this effectively final copy.
        Method target = method;
        Runnable task = () -> {
            try {
                target.invoke(handler, values);
            } catch (ReflectiveOperationException e) {
                plugin.getLogger().severe("执行命令时发生错误: " + e);
                e.printStackTrace();
            }
        };
        if (command.sync()) {
            plugin.getServer().getScheduler().runTask(plugin, task);
        } else {
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, task);
        }
    }

    /**
     * Compares each subName word with the argument at the same index, ignoring case; an empty
     * subName matches any input.
     */
    private static boolean matches(String[] subName, String[] args) {
        if (subName.length > args.length) {
            return false;
        }
        for (int i = 0; i < subName.length; i++) {
            if (!subName[i].equalsIgnoreCase(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Object convert(String arg, Class<?> type) {
        // Only int and Integer parameters are parsed. Integer.valueOf throws NumberFormatException
        // for text such as abc or for values outside int range, which dispatch turns into the
        // usage lines.
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(arg);
        }
        return arg;
    }

    private static void sendUsage(CommandSender sender, Command command) {
        for (String line : command.usage()) {
            sender.sendMessage(line);
        }
    }
}
