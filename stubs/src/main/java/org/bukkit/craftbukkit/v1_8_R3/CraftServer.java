package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Minecraft 1.8.8 服务端的替身：加载一个插件 jar 并启用它，带一名在线玩家（Steve，起初不是 OP）与控制台，
 * 从标准输入逐行读取玩家与控制台的操作，直到 stop。
 */
public class CraftServer implements Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Player player = new Player("Steve", this);
    private final JavaPlugin plugin;

    /**
     * 读取插件（jar 或类目录）中的 plugin.yml，创建主类，交给它 plugins/名称/ 作为数据文件夹，然后启用
     */
    @SuppressWarnings("unchecked")
    public CraftServer(File serverFolder, File pluginFile) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Object permissions = description.get("permissions");
        if (permissions instanceof Map) {
            for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) permissions).entrySet()) {
                // Only each permission's default is kept; children and descriptions declared in
                // plugin.yml are ignored, unlike Bukkit.
                pluginManager.addPermission(entry.getKey(), String.valueOf(entry.getValue().get("default")));
            }
        }
        String name = String.valueOf(description.get("name"));
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(serverFolder, "plugins/" + name));
        System.out.println("[INFO] 正在启用 " + name + " " + description.get("version"));
        plugin.onEnable();
        scheduler.mainThreadHeartbeat();
    }

    /** 用法: java -jar server.jar 服务端文件夹 插件jar */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        CraftServer server = new CraftServer(new File(args[0]), new File(args[1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = in.readLine();
        while (server.handle(line == null ? "stop" : line)) {
            line = in.readLine();
        }
    }

    /**
     * 处理一行输入，等它引起的任务做完；stop 时停用插件并返回 false
     */
    public boolean handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        try {
            if (line.startsWith("/")) {
                dispatch(player, line.substring(1));
            } else if (words[0].equals("stop")) {
                // Calls onDisable directly rather than through the plugin manager, whose disable
                // in Bukkit also cancels the plugin's tasks and unregisters its listeners.
                plugin.onDisable();
                scheduler.mainThreadHeartbeat();
                System.out.println("[INFO] 服务端已停止");
                return false;
            } else if (words[0].equals("op") || words[0].equals("deop")) {
                player.setOp(words[0].equals("op"));
                System.out.println("[INFO] Steve " + (words[0].equals("op") ? "成为 OP" : "不再是 OP"));
            } else if (words[0].equals("give")) {
                int amount = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                player.getInventory().addItem(new ItemStack(Material.valueOf(words[1].toUpperCase()), amount));
            } else if (words[0].equals("click")) {
                click(words);
            } else if (words[0].equals("close")) {
                player.closeInventory();
            } else if (words[0].equals("inv")) {
                print(player.getOpenInventory());
                print(player.getInventory());
            } else if (!line.trim().isEmpty()) {
                dispatch(console, line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("[WARNING] 无法理解这一行: " + line + " (" + e + ")");
        }
        scheduler.mainThreadHeartbeat();
        return true;
    }

    /** click 槽位：点打开的库存；click inv 槽位：点玩家自己的背包 */
    private void click(String[] words) {
        Inventory top = player.getOpenInventory() != null ? player.getOpenInventory() : player.getInventory();
        Inventory clicked = words[1].equals("inv") ? player.getInventory() : player.getOpenInventory();
        if (clicked == null) {
            System.out.println("[WARNING] Steve 没有打开任何库存");
            return;
        }
        int slot = Integer.parseInt(words[words.length - 1]);
        if (slot < 0 || slot >= clicked.getSize()) {
            throw new IndexOutOfBoundsException("没有槽位 " + slot);
        }
        // Only fires the event: nothing moves whether or not a listener cancels it, whereas the
        // real server moves the clicked stack unless the event is cancelled.
        pluginManager.callEvent(new InventoryClickEvent(player, top, clicked, slot));
    }

    private void dispatch(CommandSender sender, String commandLine) {
        if (!commandMap.dispatch(sender, commandLine)) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
    }

    private static void print(Inventory inventory) {
        if (inventory == null) {
            return;
        }
        System.out.println("== " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                System.out.println("  " + slot + ": " + item.getType() + " x" + item.getAmount() + " "
                        + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** 服务端的命令表，插件经反射取得 */
    public CommandMap getCommandMap() {
        return commandMap;
    }

    public Player getPlayer() {
        return player;
    }

    public ConsoleCommandSender getConsole() {
        return console;
    }
}
