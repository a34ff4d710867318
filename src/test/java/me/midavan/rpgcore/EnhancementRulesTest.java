/*
 * Checks the rules the features rely on: the three failure outcomes and what each uses up, the
 * button ignoring clicks while a slot is empty, which items may be enhanced, that edited config
 * files survive a restart, and how a subcommand is chosen.
 */
package me.midavan.rpgcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.midavan.rpgcore.module.enhancement.manager.EnhancementManager;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * 各功能所依赖的规则与出错路径
 */
class EnhancementRulesTest extends ServerTestBase {

    @Test
    void failureOutcomesAndWhatEachUses() throws Exception {
        // With setRates(0, 0, 1), a failure keeps the sword at level 0 and uses up only the
        // enhancement stone.
        setRates(0, 0, 1);
        placeAll(0);
        run("click 31");
        assertEquals(config().getUIText("enhancement_fail_normal"), lastMessage());
        assertEquals(0, RPGCore.getInstance().getEnhancementManager().getEnhancementLevel(find(Material.DIAMOND_SWORD)));
        assertNull(find(Material.DIAMOND));

        // With setRates(0, 100, 2), one protection stone against the 2 required stops the attempt
        // before anything is used. Closing returns the sword, the stone and the protection stone.
        setRates(0, 100, 2);
        run("/qh protection get 1", "/qh");
        run("click inv " + slotOf(Material.DIAMOND_SWORD), "/qh stone get 1");
        run("click inv " + slotOf(Material.DIAMOND), "click inv " + slotOf(Material.EMERALD), "click 31");
        assertEquals(config().getMessage("insufficient_protection_stones", "required", "2"), lastMessage());
        run("close");
        assertNotNull(find(Material.DIAMOND_SWORD));
        assertEquals(1, find(Material.DIAMOND).getAmount());
        assertEquals(1, find(Material.EMERALD).getAmount());

        // With 3 protection stones the failure is safe: the sword survives, 2 of the 3 are used
        // leaving 1, and the stone is gone.
        run("/qh protection get 2", "/qh");
        run("click inv " + slotOf(Material.DIAMOND_SWORD), "click inv " + slotOf(Material.DIAMOND),
                "click inv " + slotOf(Material.EMERALD), "click 31");
        assertEquals(config().getMessage("enhancement_fail_safe"), lastMessage());
        assertNotNull(find(Material.DIAMOND_SWORD));
        assertEquals(1, find(Material.EMERALD).getAmount());
        assertNull(find(Material.DIAMOND));

        // Without protection stones the same failure destroys the sword and the stone and empties
        // slot 11.
        player.getInventory().clear();
        placeAll(0);
        run("click 31");
        assertEquals(config().getMessage("enhancement_fail_break"), lastMessage());
        assertNull(find(Material.DIAMOND_SWORD));
        assertNull(find(Material.DIAMOND));
        assertEquals(Material.WOOL, player.getOpenInventory().getItem(11).getType());
    }

    @Test
    void buttonWithAnEmptySlotDoesNothing() throws Exception {
        run("op", "give DIAMOND_SWORD", "/qh");
        run("click inv " + slotOf(Material.DIAMOND_SWORD));
        int messages = player.getMessages().size();
        // With only the sword placed, clicking 31 sends nothing and leaves the sword and the
        // barrier in place.
        run("click 31");
        assertEquals(messages, player.getMessages().size());
        assertEquals(Material.DIAMOND_SWORD, player.getOpenInventory().getItem(11).getType());
        assertEquals(Material.BARRIER, player.getOpenInventory().getItem(31).getType());
    }

    @Test
    void whitelistElseNameMatch() throws Exception {
        EnhancementManager manager = RPGCore.getInstance().getEnhancementManager();
        // The default whitelist accepts a bow but not a diamond pickaxe. With the list emptied and
        // reloaded, pickaxe and hoe pass while stone does not.
        assertTrue(manager.canEnhance(new ItemStack(Material.BOW)));
        assertFalse(manager.canEnhance(new ItemStack(Material.DIAMOND_PICKAXE)));

        edit("general", "(?s)enhanceable_items:.*?show_enhancement_time", "enhanceable_items: []\nshow_enhancement_time");
        run("qh reload");
        assertTrue(manager.canEnhance(new ItemStack(Material.DIAMOND_PICKAXE)));
        assertTrue(manager.canEnhance(new ItemStack(Material.DIAMOND_HOE)));
        assertFalse(manager.canEnhance(new ItemStack(Material.STONE)));
    }

    @Test
    void configOnDiskIsKeptOnStart() throws Exception {
        // A new server on the same folder keeps the edited open_gui text, so starting does not
        // overwrite existing config files.
        run("stop");
        edit("general", "open_gui: .*", "open_gui: \"§a界面（自定义）\"");
        server = new CraftServer(folder, new File("target/classes"));
        player = server.getPlayer();
        run("/qh");
        assertEquals("§a界面（自定义）", lastMessage());
    }

    @Test
    void subcommandChoice() throws Exception {
        // The label and the subcommand words match ignoring case, giving 2 stones.
        run("op", "/QH Stone GET 2");
        assertEquals(2, find(Material.DIAMOND).getAmount());
        // stone alone is shorter than the stone get subName, so dispatch falls back to the method
        // without a subName and opens the menu.
        run("/qh stone");
        assertEquals(config().getCommandMessage("open_gui"), lastMessage());
        assertNotNull(player.getOpenInventory());
    }
}
