/*
 * Runs each feature of the enhancement module end to end: configs and command removal, menu
 * layout, filling its three slots, enhancing, returning items on close, the stone and protection
 * commands, reload, help, and the manager API. Replies to commands typed without a slash are read
 * from the console, slashed ones from the player.
 */
package me.midavan.rpgcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import me.midavan.rpgcore.module.enhancement.manager.EnhancementManager;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * 每项功能一个测试
 */
class EnhancementJobsTest extends ServerTestBase {

    /**
     * Expected replies: the server's unknown-command text, and copies of the two messages
     * CommandManager sends, which must change together with it.
     */
    private static final String UNKNOWN = "Unknown command. Type \"/help\" for help.";
    private static final String NO_PERMISSION = "§c你没有权限执行此命令！";
    private static final String PLAYERS_ONLY = "§c该命令只能由玩家执行！";

    @Test
    void enableExtractsConfigsAndDisableUnregistersCommands() throws Exception {
        for (String name : Arrays.asList("levels", "stones", "general")) {
            assertTrue(configFile(name).isFile(), name);
        }
        run("qh help");
        assertEquals(config().getCommandMessage("help_header"), server.getConsole().getMessages().get(0));

        // After stop, every label tried answers as unknown, including the plugin-prefixed
        // /rpgcore:qh, so disabling removes them all.
        run("stop", "/enhance", "/enhancement", "/qh", "/rpgcore:qh");
        assertEquals(Arrays.asList(UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN), player.getMessages());
    }

    @Test
    void openMenu() throws Exception {
        run("/qh");
        Inventory menu = player.getOpenInventory();
        // 45 slots is 5 rows of 9. Glass sits at 0, wool markers at placement slots 11, 13 and 15,
        // and a barrier at button slot 31.
        assertEquals(45, menu.getSize());
        assertEquals(Material.STAINED_GLASS_PANE, menu.getItem(0).getType());
        for (int slot : new int[] {11, 13, 15}) {
            assertEquals(Material.WOOL, menu.getItem(slot).getType());
        }
        assertEquals(Material.BARRIER, menu.getItem(31).getType());
        assertEquals(config().getCommandMessage("open_gui"), lastMessage());

        // From the console the menu command gives only PLAYERS_ONLY.
        run("qh");
        assertEquals(Arrays.asList(PLAYERS_ONLY), server.getConsole().getMessages());

        run("close");
        // Once rpgcore.enhance is added with an op default, this non-op player is refused and no
        // menu opens.
        server.getPluginManager().addPermission("rpgcore.enhance", "op");
        run("/qh");
        assertEquals(NO_PERMISSION, lastMessage());
        assertNull(player.getOpenInventory());
    }

    @Test
    void fillAndEmptyTheMenu() throws Exception {
        run("op", "give DIAMOND_SWORD", "/qh stone get 2", "/qh protection get 3", "give STONE", "/qh");
        Inventory menu = player.getOpenInventory();
        int messages = player.getMessages().size();
        // Plain stone cannot be enhanced: the click sends nothing, slot 11 keeps its wool and the
        // stone stays in the inventory.
        run("click inv " + slotOf(Material.STONE));
        assertEquals(messages, player.getMessages().size());
        assertEquals(Material.WOOL, menu.getItem(11).getType());
        assertNotNull(find(Material.STONE));

        run("click inv " + slotOf(Material.DIAMOND_SWORD));
        assertEquals(config().getUIText("weapon_placed"), lastMessage());
        run("click inv " + slotOf(Material.DIAMOND));
        assertEquals(config().getUIText("enhancement_stone_placed"), lastMessage());
        run("click inv " + slotOf(Material.EMERALD));
        assertEquals(config().getUIText("protection_stone_placed"), lastMessage());

        assertEquals(Material.DIAMOND_SWORD, menu.getItem(11).getType());
        assertNull(find(Material.DIAMOND_SWORD));
        // Only one of the two enhancement stones moves, leaving 1 in slot 13 and 1 in the
        // inventory, while all 3 protection stones move to slot 15.
        assertEquals(1, menu.getItem(13).getAmount());
        assertEquals(1, find(Material.DIAMOND).getAmount());
        assertEquals(3, menu.getItem(15).getAmount());
        assertNull(find(Material.EMERALD));
        // With all three slots filled, the barrier becomes an enchanting table. Its lore shows
        // level 0, the rate, the protected break line, 1 required and 3 present.
        ItemStack button = menu.getItem(31);
        assertEquals(Material.ENCHANTMENT_TABLE, button.getType());
        assertEquals(Arrays.asList(
                config().getUIText("current_level").replace("{level}", "0"),
                // 1 级的 80% 加上强化石的 20%
                config().getUIText("success_rate").replace("{rate}", "100.0"),
                config().getUIText("break_chance_protected"),
                config().getUIText("required_protection").replace("{count}", "1"),
                config().getUIText("current_protection").replace("{count}", "3"),
                "",
                config().getUIText("enhance_button_click")), button.getItemMeta().getLore());

        // Clicking a filled slot gives its contents back and restores the wool marker; all 3
        // protection stones return.
        run("click 11", "click 15");
        assertNotNull(find(Material.DIAMOND_SWORD));
        assertEquals(3, find(Material.EMERALD).getAmount());
        assertEquals(Material.WOOL, menu.getItem(11).getType());
        assertEquals(Material.WOOL, menu.getItem(15).getType());
    }

    @Test
    void enhanceSucceedsAndReplacesTheLore() throws Exception {
        // placeAll(n) puts the sword, one enhancement stone and n protection stones in the menu,
        // as the close test shows. With setRates(100, 0, 1) the attempt succeeds, taking level 0
        // to 1.
        setRates(100, 0, 1);
        placeAll(0);
        run("click 31");
        assertEquals(config().getMessage("enhancement_success", "level", "1"), lastMessage());
        // A fresh stone and a reopened menu take the sword from 1 to 2.
        run("/qh stone get 1", "/qh");
        run("click inv " + slotOf(Material.DIAMOND_SWORD), "click inv " + slotOf(Material.DIAMOND), "click 31");
        assertEquals(config().getMessage("enhancement_success", "level", "2"), lastMessage());

        ItemStack sword = find(Material.DIAMOND_SWORD);
        EnhancementManager manager = RPGCore.getInstance().getEnhancementManager();
        assertEquals(2, manager.getEnhancementLevel(sword));
        assertNotNull(manager.getLastEnhanceTime(sword));
        List<String> lore = sword.getItemMeta().getLore();
        // Exactly 2 lore lines after two enhancements: the watermark line ending +2 replaces the
        // earlier one instead of adding to it.
        assertEquals(2, lore.size());
        assertTrue(lore.get(0).startsWith(config().getEnhancementWatermark()) && lore.get(0).endsWith("+2"));
        assertNull(find(Material.DIAMOND));
        assertEquals(Material.WOOL, player.getOpenInventory().getItem(11).getType());

        run("/qh stone get 1");
        // 2304 stones, 36 stacks of 64, fill every storage slot, so the sword enhanced to 3 cannot
        // go back and is dropped at the player.
        run("click inv " + slotOf(Material.DIAMOND_SWORD), "click inv " + slotOf(Material.DIAMOND), "give STONE " + 64 * 36, "click 31");
        assertEquals(3, manager.getEnhancementLevel(player.getWorld().getDroppedItems().get(0)));
    }

    @Test
    void closeReturnsWhatSitsInTheSlots() throws Exception {
        // Closing hands back all three placements: the sword, the one stone and both protection
        // stones.
        placeAll(2);
        run("close");
        assertNull(player.getOpenInventory());
        assertNotNull(find(Material.DIAMOND_SWORD));
        assertEquals(1, find(Material.DIAMOND).getAmount());
        assertEquals(2, find(Material.EMERALD).getAmount());

        player.getInventory().clear();
        placeAll(2);
        // With the inventory full, closing drops the three instead, in slot order 11, 13, 15, and
        // the protection stack keeps its 2.
        run("give STONE " + 64 * 36, "close");
        List<ItemStack> dropped = player.getWorld().getDroppedItems();
        assertEquals(Arrays.asList(Material.DIAMOND_SWORD, Material.DIAMOND, Material.EMERALD),
                Arrays.asList(dropped.get(0).getType(), dropped.get(1).getType(), dropped.get(2).getType()));
        assertEquals(2, dropped.get(2).getAmount());
    }

    @Test
    void stoneGet() throws Exception {
        run("op", "/qh stone get 5");
        assertEquals(config().getCommandMessage("stone_received", "amount", "5"), lastMessage());
        assertTrue(config().isEnhancementStone(find(Material.DIAMOND)));
        // The missing, zero and negative amounts together add 3 stones, taking the stack from 5 to
        // 8.
        run("/qh stone get", "/qh stone get 0", "/qh stone get -3");
        assertEquals(8, find(Material.DIAMOND).getAmount());

        run("/qh stone get 65");
        assertEquals(config().getCommandMessage("stone_limit"), lastMessage());
        // abc is not an integer, so CommandManager.convert throws and the last two messages are
        // the usage lines.
        run("/qh stone get abc");
        List<String> messages = player.getMessages();
        assertEquals(Arrays.asList("§c用法: /enhance stone get [数量]", "§7获得强化石物品"), messages.subList(messages.size() - 2, messages.size()));
        run("qh stone get 1");
        assertEquals(Arrays.asList(PLAYERS_ONLY), server.getConsole().getMessages());
        // After deop the command is refused and the count stays 8.
        run("deop", "/qh stone get 1");
        assertEquals(NO_PERMISSION, lastMessage());
        assertEquals(8, find(Material.DIAMOND).getAmount());

        // 35 stacks of stone plus the diamond stack use every slot. The command refuses even
        // though that diamond stack has room.
        run("op", "give STONE " + 64 * 35, "/qh stone get 1");
        assertEquals(config().getCommandMessage("stone_inventory_full"), lastMessage());
        assertEquals(8, find(Material.DIAMOND).getAmount());
    }

    @Test
    void protectionGet() throws Exception {
        run("op", "/qh protection get 3");
        assertEquals(config().getCommandMessage("protection_received", "amount", "3"), lastMessage());
        assertTrue(config().isProtectionStone(find(Material.EMERALD)));
        assertEquals(3, find(Material.EMERALD).getAmount());
        // 65 is refused and a full inventory blocks the command, as with enhancement stones.
        run("/qh protection get 65");
        assertEquals(config().getCommandMessage("protection_limit"), lastMessage());
        run("give STONE " + 64 * 35, "/qh protection get 1");
        assertEquals(config().getCommandMessage("protection_inventory_full"), lastMessage());
        assertEquals(3, find(Material.EMERALD).getAmount());
    }

    @Test
    void reloadReadsTheFilesAgain() throws Exception {
        // The reload_success line in the general file on disk is rewritten; /qh reload then shows
        // the new text, so reload rereads the file.
        edit("general", "reload_success: .*", "reload_success: \"§a已重载（测试）\"");
        run("op", "/qh reload");
        assertEquals("§a已重载（测试）", lastMessage());
        run("/qh stone get 2");
        assertEquals(config().getCommandMessage("stone_received", "amount", "2"), lastMessage());
    }

    @Test
    void helpShowsAdminLinesOnlyToAdmins() throws Exception {
        run("/qh help");
        assertEquals(Arrays.asList(config().getCommandMessage("help_header"), config().getCommandMessage("help_open")),
                player.getMessages());
        // 8 messages: the earlier 2 plus 6 help lines for an op, ending with the reload line.
        run("op", "/qh help");
        assertEquals(8, player.getMessages().size());
        assertEquals(config().getCommandMessage("help_reload"), lastMessage());
        // The console gets the same 6 lines as the op.
        run("qh help");
        assertEquals(player.getMessages().subList(2, 8), server.getConsole().getMessages());
    }

    @Test
    void managerForOtherPlugins() throws Exception {
        EnhancementManager manager = RPGCore.getInstance().getEnhancementManager();
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        org.bukkit.inventory.meta.ItemMeta meta = sword.getItemMeta();
        meta.setLore(Arrays.asList("§7祖传"));
        sword.setItemMeta(meta);

        // Setting level 4 over level 3 takes the lore from 1 line to 3, not 5. The plugin's two
        // lines are replaced, and the item's own first line stays.
        manager.setEnhancementLevel(sword, 3);
        manager.setEnhancementLevel(sword, 4);
        assertEquals(4, manager.getEnhancementLevel(sword));
        assertNotNull(manager.getLastEnhanceTime(sword));
        assertEquals(3, sword.getItemMeta().getLore().size());
        assertEquals("§7祖传", sword.getItemMeta().getLore().get(0));

        // Level 0 removes the enhancement time and the added lore, leaving only the original line.
        manager.setEnhancementLevel(sword, 0);
        assertEquals(0, manager.getEnhancementLevel(sword));
        assertNull(manager.getLastEnhanceTime(sword));
        assertEquals(Arrays.asList("§7祖传"), sword.getItemMeta().getLore());
        // A manager built with null still writes the lore, bringing it back to 3 lines.
        new EnhancementManager(null).setEnhancementLevel(sword, 1);
        assertEquals(3, sword.getItemMeta().getLore().size());

        ItemStack stones = manager.createEnhancementStone(3);
        ItemStack protections = manager.createProtectionStone(2);
        assertEquals(3, stones.getAmount());
        assertEquals(2, protections.getAmount());
        assertTrue(manager.isEnhancementStone(stones) && !manager.isProtectionStone(stones));
        assertTrue(manager.isProtectionStone(protections) && !manager.isEnhancementStone(protections));
        assertTrue(manager.canEnhance(sword));
        assertFalse(manager.canEnhance(stones));
    }
}
