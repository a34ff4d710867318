/*
 * Handles the enhance command and its aliases. The bare command opens the enhancement menu for the
 * player. Two admin subcommands hand out stacks of enhancement or protection stones, one reloads
 * the module's configuration, and help lists the subcommands. Each handler looks the manager up
 * through the RPGCore singleton on every call, so after a reload it uses the current manager. All
 * player-facing text except the admin help header comes from the config's command messages by key,
 * and some templates take an amount or error placeholder.
 */
package me.midavan.rpgcore.module.enhancement.command;

import me.midavan.rpgcore.RPGCore;
import me.midavan.rpgcore.module.enhancement.manager.EnhancementManager;
import me.midavan.rpgcore.module.enhancement.ui.EnhancementMenu;
import me.midavan.rpgcore.util.command.annotation.Command;
import me.midavan.rpgcore.util.command.annotation.CommandArg;
import me.midavan.rpgcore.util.command.annotation.CommandExecutor;
import me.midavan.rpgcore.util.command.annotation.Sender;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * 强化系统命令类
 * 处理强化系统相关的命令
 */
@CommandExecutor(
        name = "enhance",
        permission = "rpgcore.enhance",
        description = {"强化系统命令", "用于管理武器强化相关功能"},
        aliases = {"enhancement", "qh"}
)
public class EnhancementCommand {

    // 获取强化管理器实例
    private EnhancementManager getEnhancementManager() {
        // Looked up on every call instead of cached, so a reload or module restart never leaves a
        // stale reference here.
        return RPGCore.getInstance().getEnhancementManager();
    }

    /**
     * 打开强化系统界面 (/qh)
     * @param player 目标玩家
     */
    @Command(sync = true)
    public void openMenu(@Sender Player player) {
        // Reaches the same manager as getEnhancementManager, but through the module getter.
        EnhancementManager enhancementManager = RPGCore.getInstance().getEnhancementModule().getEnhancementManager();
        EnhancementMenu menu = new EnhancementMenu(player, enhancementManager);
        menu.open();
        // Sent after the menu is opened, using the open_gui message from the current config.
        player.sendMessage(enhancementManager.getConfig().getCommandMessage("open_gui"));
    }

    /**
     * 给予强化石 (/qh stone get)
     * @param player 目标玩家
     * @param amount 数量
     */
    @Command(
            subName = {"stone", "get"},
            usage = {"§c用法: /enhance stone get [数量]", "§7获得强化石物品"},
            permission = "rpgcore.enhance.admin"
    )
    public void getEnhancementStone(
            @Sender Player player,
            @CommandArg(value = "amount", necessary = false) Integer amount
    ) {
        // A missing, zero or negative amount falls back to 1; e.g. "/enhance stone get -5" yields
        // one stone.
        if (amount == null || amount <= 0) {
            amount = 1;
        }

        // 64 is the upper bound: a request for 65 gets the stone_limit message and no item is
        // created.
        if (amount > 64) {
            player.sendMessage(getEnhancementManager().getConfig().getCommandMessage("stone_limit"));
            return;
        }

        ItemStack enhancementStone = getEnhancementManager().createEnhancementStone(amount);

        // 检查玩家背包空间
        if (player.getInventory().firstEmpty() == -1) {
            // firstEmpty returns -1 only when every slot is occupied, so the stack is still
            // offered whenever at least one slot is free.
            player.sendMessage(getEnhancementManager().getConfig().getCommandMessage("stone_inventory_full"));
            return;
        }

        player.getInventory().addItem(enhancementStone);
        // The amount placeholder gets the adjusted value, so a request of 0 reports 1.
        player.sendMessage(getEnhancementManager().getConfig().getCommandMessage("stone_received", "amount", String.valueOf(amount)));
    }

    /**
     * 给予保护石 (/qh protection get)
     * @param player 目标玩家
     * @param amount 数量
     */
    @Command(
            subName = {"protection", "get"},
            usage = {"§c用法: /enhance protection get [数量]", "§7获得保护石物品"},
            permission = "rpgcore.enhance.admin"
    )
    public void getProtectionStone(
            @Sender Player player,
            @CommandArg(value = "amount", necessary = false) Integer amount
    ) {
        // Same rules as for enhancement stones: missing or non-positive amounts become 1, and
        // anything above 64 is refused.
        if (amount == null || amount <= 0) {
            amount = 1;
        }

        if (amount > 64) {
            player.sendMessage(getEnhancementManager().getConfig().getCommandMessage("protection_limit"));
            return;
        }

        ItemStack protectionStone = getEnhancementManager().createProtectionStone(amount);

        // 检查玩家背包空间
        if (player.getInventory().firstEmpty() == -1) {
            // The refusal comes after the stack is built, so nothing is handed out when no slot is
            // free.
            player.sendMessage(getEnhancementManager().getConfig().getCommandMessage("protection_inventory_full"));
            return;
        }

        player.getInventory().addItem(protectionStone);
        player.sendMessage(getEnhancementManager().getConfig().getCommandMessage("protection_received", "amount", String.valueOf(amount)));
    }

    /**
     * 重载强化系统配置文件 (/qh reload)
     * @param sender 命令发送者
     */
    @Command(
            subName = "reload",
            usage = {"§c用法: /enhance reload", "§7重载强化系统配置"},
            permission = "rpgcore.enhance.admin"
    )
    public void reloadConfig(CommandSender sender) {
        // The module catches file-loading and registration errors itself, so this catch sees only
        // what escapes the reload, such as a failure in the manager's config update.
        try {
            RPGCore.getInstance().getEnhancementModule().reloadEnhancementConfigs();
            // Read through the manager after the swap, so a changed message file takes effect in
            // this very reply.
            sender.sendMessage(RPGCore.getInstance().getEnhancementManager().getConfig().getCommandMessage("reload_success"));
        } catch (Exception e) {
            // The error placeholder is filled with the exception's message.
            sender.sendMessage(RPGCore.getInstance().getEnhancementManager().getConfig().getCommandMessage("reload_failed", "error", e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * 显示强化系统帮助 (/qh help)
     * @param sender 命令发送者
     */
    @Command(subName = "help")
    public void showHelp(CommandSender sender) {
        // Fetched once and reused for every help line.
        EnhancementManager manager = RPGCore.getInstance().getEnhancementManager();

        sender.sendMessage(manager.getConfig().getCommandMessage("help_header"));
        sender.sendMessage(manager.getConfig().getCommandMessage("help_open"));

        // 权限检查
        if (sender.hasPermission("rpgcore.enhance.admin")) {
            // Only senders holding the admin permission see this block, the same permission that
            // the three listed subcommands require.
            sender.sendMessage("§6§l=== 管理员命令 ===");
            sender.sendMessage(manager.getConfig().getCommandMessage("help_stone"));
            sender.sendMessage(manager.getConfig().getCommandMessage("help_protection"));
            sender.sendMessage(manager.getConfig().getCommandMessage("help_reload"));
        }
    }

}
