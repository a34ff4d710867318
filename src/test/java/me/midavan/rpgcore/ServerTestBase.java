/*
 * Each test gets a fresh temporary server folder in which a CraftServer loads the plugin from
 * target/classes. Tests then drive it with the same player and console lines the interactive
 * server reads from standard input, and check Steve's messages, his inventory and the plugin's
 * live enhancement config. setRates and placeAll combine run, edit and slotOf into common setups,
 * and setRates must run while the plugin is enabled because it ends with a reload command.
 */
package me.midavan.rpgcore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import me.midavan.rpgcore.module.enhancement.config.EnhancementConfig;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * 测试基类
 * 在临时服务端文件夹中由替身服务端加载插件，测试像玩家与控制台一样逐行操作
 */
abstract class ServerTestBase {

    /**
     * JUnit creates and deletes this directory for each test, so config files one test rewrites
     * never reach the next.
     */
    @TempDir
    File folder;
    CraftServer server;
    Player player;

    @BeforeEach
    void start() throws Exception {
        // Constructing the server reads plugin.yml from target/classes and enables the plugin, so
        // the main classes must be built first.
        server = new CraftServer(folder, new File("target/classes"));
        player = server.getPlayer();
    }

    @AfterEach
    void stop() throws Exception {
        // stop runs the plugin's onDisable and a final scheduler heartbeat; it is skipped when
        // RPGCore.getInstance() returns null.
        if (RPGCore.getInstance() != null) {
            server.handle("stop");
        }
    }

    /**
     * handle runs a scheduler heartbeat after every line, so work a line schedules is done before
     * the next line starts.
     */
    void run(String... lines) throws Exception {
        for (String line : lines) {
            server.handle(line);
        }
    }

    /**
     * With no message received yet, size() - 1 is -1 and get throws IndexOutOfBoundsException.
     */
    String lastMessage() {
        List<String> messages = player.getMessages();
        return messages.get(messages.size() - 1);
    }

    EnhancementConfig config() {
        // Throws NullPointerException when no plugin instance is set.
        return RPGCore.getInstance().getEnhancementManager().getConfig();
    }

    File configFile(String name) {
        // For example configFile("levels") is the file levels.yml in modules/EnhancementModule
        // under the plugin's data folder.
        return new File(folder, "plugins/RPGCore/modules/EnhancementModule/" + name + ".yml");
    }

    /** 改写磁盘上的配置文件 */
    void edit(String name, String regex, String replacement) throws IOException {
        // regex and replacement follow String.replaceAll, so $ and backslashes in replacement are
        // group syntax; a pattern that matches nothing leaves the file unchanged.
        String text = new String(Files.readAllBytes(configFile(name).toPath()), StandardCharsets.UTF_8);
        Files.write(configFile(name).toPath(), text.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8));
    }

    /** 把 1 到 3 级的成功率、破碎几率与所需保护石写入 levels.yml，强化石不再加成，再由控制台 /qh reload */
    void setRates(int successRate, int breakChance, int requiredProtection) throws Exception {
        // .* does not match a line break, so only the value on each matching line is replaced.
        edit("stones", "success_rate_bonus: .*", "success_rate_bonus: 0");
        StringBuilder levels = new StringBuilder("levels:\n");
        for (int level = 1; level <= 3; level++) {
            // For setRates(50, 10, 1) each level gets "  1:" and then "    success_rate: 50", "
            // break_chance: 10", "    required_protection_stones: 1", nested under levels by the
            // two- and four-space indents.
            levels.append("  ").append(level).append(":\n    success_rate: ").append(successRate)
                    .append("\n    break_chance: ").append(breakChance)
                    .append("\n    required_protection_stones: ").append(requiredProtection).append('\n');
        }
        Files.write(configFile("levels").toPath(), levels.toString().getBytes(StandardCharsets.UTF_8));
        // With no leading slash, handle sends this to the console, which passes every permission
        // check.
        run("qh reload");
    }

    /** 背包中该材质的第一堆，没有时为 null */
    ItemStack find(Material material) {
        int slot = slotOf(material);
        return slot < 0 ? null : player.getInventory().getItem(slot);
    }

    /**
     * Scans the 36 backpack slots in order and returns the lowest index holding the material, or
     * -1; an open menu is never searched.
     */
    int slotOf(Material material) {
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null && item.getType() == material) {
                return slot;
            }
        }
        return -1;
    }

    /** 打开菜单，放入一把钻石剑、一个强化石，protection 大于 0 时再放入这么多保护石 */
    void placeAll(int protection) throws Exception {
        // op makes Steve an OP, so permission checks that fall back to OP status pass; the items
        // are given before the menu opens so their slots can be looked up.
        run("op", "give DIAMOND_SWORD", "/qh stone get 1");
        if (protection > 0) {
            run("/qh protection get " + protection);
        }
        // The stone is looked up as a DIAMOND and the protection stones as EMERALD; if an item is
        // missing, slotOf gives -1, which click rejects as an out-of-range slot.
        run("/qh", "click inv " + slotOf(Material.DIAMOND_SWORD), "click inv " + slotOf(Material.DIAMOND));
        if (protection > 0) {
            run("click inv " + slotOf(Material.EMERALD));
        }
    }
}
