/*
 * Runs a five-row enhancement chest menu where the player loads a weapon, an enhancement stone and
 * optional protection stones, then triggers one enhancement attempt through EnhancementManager.
 * Items move into the menu by clicking them in the player's own inventory. The three ItemStack
 * fields hold those items while the menu has them. After every change, setupSlots redraws the
 * three slots and updateEnhanceButton redraws the action button from the same fields. Items leave
 * the menu through giveBack: when the player clicks a filled slot, after an attempt, or when the
 * menu closes.
 */
package me.midavan.rpgcore.module.enhancement.ui;

import java.util.Arrays;

import me.midavan.rpgcore.module.enhancement.manager.EnhancementManager;
import me.midavan.rpgcore.util.ItemBuilder;
import me.midavan.rpgcore.util.inventory.AbstractClickableItem;
import me.midavan.rpgcore.util.inventory.EmptyClickableItem;
import me.midavan.rpgcore.util.inventory.MenuBasic;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

/**
 * 强化菜单UI
 */
public class EnhancementMenu extends MenuBasic {
    
    /**
     * Supplies the config texts, the item-type checks (canEnhance, isEnhancementStone,
     * isProtectionStone), the rate and level calculations, and the enhancement itself.
     */
    private final EnhancementManager enhancementManager;
    
    // 槽位常量
    private static final int WEAPON_SLOT = 11;      // 武器槽位
    private static final int ENHANCEMENT_SLOT = 13; // 强化材料槽位
    private static final int PROTECTION_SLOT = 15;  // 保护石槽位
    /**
     * Slot 31 is row 3, column 4 of the 9-wide grid, inside the border, so setupBorder never
     * overwrites it.
     */
    private static final int ENHANCE_BUTTON = 31;   // 强化按钮
    
    // 物品存储
    private ItemStack weapon;
    /**
     * Holds exactly one stone when filled from the player inventory, because inventoryClick sets
     * its amount to 1.
     */
    private ItemStack enhancementStone;
    /**
     * Unlike the other two fields, this takes the player's whole clicked stack, since the number
     * of stones is compared against the count required for the next level.
     */
    private ItemStack protectionStone;
    
    /**
     * Uses the configured "title" text when it is non-null, otherwise the built-in title; 5 is the
     * row count, which matches the 45-slot loop in setupBorder.
     */
    public EnhancementMenu(Player p, EnhancementManager enhancementManager) {
        super(p, enhancementManager.getConfig().getUIText("title") != null ? 
              enhancementManager.getConfig().getUIText("title") : "§6§l强化系统", 5);
        this.enhancementManager = enhancementManager;
    }
    
    /**
     * Wipes every page first so that items drawn earlier do not stay behind, then draws the
     * border, the slots and the button in that order.
     */
    @Override
    public void setup() {
        // 清除所有页面的内容
        inventoryUI.getInventories().forEach(inv -> inv.clear());
        
        // 设置边框
        setupBorder();
        
        // 设置物品槽位
        setupSlots();
        
        // 设置强化按钮
        updateEnhanceButton();
    }
    
    /**
     * Fills every slot that isBorderSlot selects with the same named glass pane.
     */
    private void setupBorder() {
        // 创建边框物品
        ItemBuilder border = new ItemBuilder(Material.STAINED_GLASS_PANE);
        border.setDurability((short) 7);
        border.setName("§8 ");
        
        // 设置边框槽位（第1行、最后1行、第1列、最后1列）
        for (int i = 0; i < 45; i++) {
            if (isBorderSlot(i)) {
                // Each pane gets an empty onClick, so clicking the frame does nothing.
                inventoryUI.setItem(i, new AbstractClickableItem(border.toItemStack()) {
                    @Override
                    public void onClick(InventoryClickEvent e) {
                        // 边框点击无效
                    }
                });
            }
        }
    }
    
    /**
     * Each of the three slots is drawn either as a copy of the held item, which gives it back on
     * click, or as a labelled wool placeholder built from config text.
     */
    private void setupSlots() {
        // 武器槽位
        if (weapon != null) {
            // The menu shows a clone, so the stack in the weapon field stays separate from
            // whatever sits in the chest.
            ItemStack weaponDisplay = weapon.clone();
            inventoryUI.setItem(WEAPON_SLOT, new AbstractClickableItem(weaponDisplay) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    // 取回武器
                    giveBack(weapon);
                    // Clears the field after giving the item back, then redraws the slots and the
                    // button so both match the now-empty slot.
                    weapon = null;
                    setupSlots();
                    updateEnhanceButton();
                }
            });
        } else {
            // Placeholder for an empty slot: wool with a config name and lore, wrapped in
            // EmptyClickableItem.
            ItemBuilder weaponSlot = new ItemBuilder(Material.WOOL);
            weaponSlot.setDurability((short) 8);
            weaponSlot.setName(enhancementManager.getConfig().getUIText("weapon_slot_empty"));
            weaponSlot.setLore(enhancementManager.getConfig().getUITextList("weapon_slot_desc"));
            ItemStack weaponDisplay = weaponSlot.toItemStack();
            inventoryUI.setItem(WEAPON_SLOT, new EmptyClickableItem(weaponDisplay));
        }
        
        // 强化材料槽位
        if (enhancementStone != null) {
            ItemStack enhancementDisplay = enhancementStone.clone();
            inventoryUI.setItem(ENHANCEMENT_SLOT, new AbstractClickableItem(enhancementDisplay) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    // 取回强化材料
                    giveBack(enhancementStone);
                    enhancementStone = null;
                    setupSlots();
                    updateEnhanceButton();
                }
            });
        } else {
            ItemBuilder enhancementSlot = new ItemBuilder(Material.WOOL);
            enhancementSlot.setDurability((short) 13);
            enhancementSlot.setName(enhancementManager.getConfig().getUIText("enhancement_slot_empty"));
            enhancementSlot.setLore(enhancementManager.getConfig().getUITextList("enhancement_slot_desc"));
            ItemStack enhancementDisplay = enhancementSlot.toItemStack();
            inventoryUI.setItem(ENHANCEMENT_SLOT, new EmptyClickableItem(enhancementDisplay));
        }
        
        // 保护石槽位
        if (protectionStone != null) {
            ItemStack protectionDisplay = protectionStone.clone();
            inventoryUI.setItem(PROTECTION_SLOT, new AbstractClickableItem(protectionDisplay) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    // 取回保护石
                    giveBack(protectionStone);
                    protectionStone = null;
                    setupSlots();
                    updateEnhanceButton();
                }
            });
        } else {
            ItemBuilder protectionSlot = new ItemBuilder(Material.WOOL);
            protectionSlot.setDurability((short) 1);
            protectionSlot.setName(enhancementManager.getConfig().getUIText("protection_slot_empty"));
            protectionSlot.setLore(enhancementManager.getConfig().getUITextList("protection_slot_desc"));
            ItemStack protectionDisplay = protectionSlot.toItemStack();
            inventoryUI.setItem(PROTECTION_SLOT, new EmptyClickableItem(protectionDisplay));
        }
    }
    
    /**
     * Needs only a valid weapon and stone (see canPerformEnhancement); protection stones change
     * only the lore text, not whether the button is active.
     */
    private void updateEnhanceButton() {
        if (canPerformEnhancement()) {
            ItemBuilder enhanceButton = new ItemBuilder(Material.ENCHANTMENT_TABLE);
            enhanceButton.setName(enhancementManager.getConfig().getUIText("enhance_button_ready"));
            
            // 计算成功率和破裂率
            double successRate = enhancementManager.calculateSuccessRate(weapon, enhancementStone);
            double breakChance = enhancementManager.calculateBreakChance(weapon);
            // The level is read from the weapon before the attempt, and the protection requirement
            // is looked up for the level being attempted, currentLevel + 1.
            int currentLevel = enhancementManager.getEnhancementLevel(weapon);
            int requiredProtection = enhancementManager.getRequiredProtectionStones(currentLevel + 1);
            // Example: if 3 stones are required and 5 are loaded, this is true and the lore shows
            // the protected text instead of a break chance; with 2 loaded it is false.
            boolean hasProtectFull = protectionStone != null && protectionStone.getAmount() >= requiredProtection;
            
            // 创建Lore
            enhanceButton.setLore(Arrays.asList(
                enhancementManager.getConfig().getUIText("current_level").replace("{level}", String.valueOf(currentLevel)),
                enhancementManager.getConfig().getUIText("success_rate").replace("{rate}", String.format("%.1f", successRate * 100)),
                hasProtectFull ? enhancementManager.getConfig().getUIText("break_chance_protected") : 
                               enhancementManager.getConfig().getUIText("break_chance_normal").replace("{chance}", String.format("%.1f", breakChance * 100)),
                enhancementManager.getConfig().getUIText("required_protection").replace("{count}", String.valueOf(requiredProtection)),
                enhancementManager.getConfig().getUIText("current_protection").replace("{count}", String.valueOf(protectionStone != null ? protectionStone.getAmount() : 0)),
                "",
                enhancementManager.getConfig().getUIText("enhance_button_click")
            ));
            
            // Only the ready button is wired to performEnhancement; rates are given as fractions,
            // so 0.25 is shown as "25.0".
            inventoryUI.setItem(ENHANCE_BUTTON, new AbstractClickableItem(enhanceButton.toItemStack()) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    performEnhancement();
                }
            });
        } else {
            // The disabled button lists each required item as missing or ready, and adds the
            // optional protection note as its last lore line.
            ItemBuilder enhanceButton = new ItemBuilder(Material.BARRIER);
            enhanceButton.setName(enhancementManager.getConfig().getUIText("enhance_button_disabled"));
            enhanceButton.setLore(Arrays.asList(
                enhancementManager.getConfig().getUIText("required_items"),
                weapon == null ? enhancementManager.getConfig().getUIText("item_weapon") : enhancementManager.getConfig().getUIText("item_weapon_ready"),
                enhancementStone == null ? enhancementManager.getConfig().getUIText("item_enhancement_stone") : enhancementManager.getConfig().getUIText("item_enhancement_stone_ready"),
                enhancementManager.getConfig().getUIText("optional_protection")
            ));
            
            inventoryUI.setItem(ENHANCE_BUTTON, new AbstractClickableItem(enhanceButton.toItemStack()) {
                @Override
                public void onClick(InventoryClickEvent e) {
                    // 无法强化时点击无效
                }
            });
        }
    }
    
    private void handleWeaponSlotClick(InventoryClickEvent e) {
        ItemStack clickedItem = e.getCurrentItem();
        ItemStack cursorItem = e.getCursor();
        
        // 如果光标上是可强化的物品则放入
        if (cursorItem != null && !cursorItem.getType().equals(Material.AIR)
                && enhancementManager.canEnhance(cursorItem)) {
            weapon = cursorItem.clone();
            e.getInventory().setItem(WEAPON_SLOT, weapon);
            e.setCursor(null);
        } else if (clickedItem != null && !clickedItem.getType().equals(Material.AIR)) {
            // 取回物品
            e.setCursor(weapon != null ? weapon.clone() : null);
            weapon = null;
            
            ItemBuilder weaponSlot = new ItemBuilder(Material.DIAMOND_SWORD);
            weaponSlot.setName(enhancementManager.getConfig().getUIText("weapon_slot_filled"));
            weaponSlot.setLore(Arrays.asList(
                enhancementManager.getConfig().getUIText("place_weapon"),
                enhancementManager.getConfig().getUIText("weapon_restriction")
            ));
            e.getInventory().setItem(WEAPON_SLOT, weaponSlot.toItemStack());
        }
        
        updateEnhanceButton();
    }
    
    private void handleEnhancementSlotClick(InventoryClickEvent e) {
        ItemStack clickedItem = e.getCurrentItem();
        ItemStack cursorItem = e.getCursor();
        
        // 如果光标上是强化材料则放入
        if (cursorItem != null && !cursorItem.getType().equals(Material.AIR)
                && enhancementManager.isEnhancementStone(cursorItem)) {
            enhancementStone = cursorItem.clone();
            e.getInventory().setItem(ENHANCEMENT_SLOT, enhancementStone);
            e.setCursor(null);
        } else if (clickedItem != null && !clickedItem.getType().equals(Material.AIR)) {
            // 取回物品
            e.setCursor(enhancementStone != null ? enhancementStone.clone() : null);
            enhancementStone = null;
            
            ItemBuilder enhancementSlot = new ItemBuilder(Material.DIAMOND);
            enhancementSlot.setName(enhancementManager.getConfig().getUIText("enhancement_slot_filled"));
            enhancementSlot.setLore(Arrays.asList(
                enhancementManager.getConfig().getUIText("place_enhancement_stone")
            ));
            e.getInventory().setItem(ENHANCEMENT_SLOT, enhancementSlot.toItemStack());
        }
        
        updateEnhanceButton();
    }
    
    private void handleProtectionSlotClick(InventoryClickEvent e) {
        ItemStack clickedItem = e.getCurrentItem();
        ItemStack cursorItem = e.getCursor();
        
        // 如果光标上是保护石则放入
        if (cursorItem != null && !cursorItem.getType().equals(Material.AIR)
                && enhancementManager.isProtectionStone(cursorItem)) {
            protectionStone = cursorItem.clone();
            e.getInventory().setItem(PROTECTION_SLOT, protectionStone);
            e.setCursor(null);
        } else if (clickedItem != null && !clickedItem.getType().equals(Material.AIR)) {
            // 取回物品
            e.setCursor(protectionStone != null ? protectionStone.clone() : null);
            protectionStone = null;
            
            ItemBuilder protectionSlot = new ItemBuilder(Material.EMERALD);
            protectionSlot.setName(enhancementManager.getConfig().getUIText("protection_slot_filled"));
            protectionSlot.setLore(Arrays.asList(
                enhancementManager.getConfig().getUIText("place_protection_stone"),
                enhancementManager.getConfig().getUIText("protection_stone_description"),
                enhancementManager.getConfig().getUIText("protection_consume_warning")
            ));
            e.getInventory().setItem(PROTECTION_SLOT, protectionSlot.toItemStack());
        }
        
        updateEnhanceButton();
    }
    
    /**
     * Checks the preconditions again on click, runs one attempt, applies its result code, returns
     * every item that is left and empties all three slots.
     */
    private void performEnhancement() {
        if (!canPerformEnhancement()) {
            p.sendMessage(enhancementManager.getConfig().getUIText("enhancement_incomplete"));
            return;
        }
        
        // Taken before the manager call because the stack's amount may change during the attempt.
        int originalProtectionCount = protectionStone != null ? protectionStone.getAmount() : 0;
        
        // 检查强保系统所需保护石数量
        int currentLevel = enhancementManager.getEnhancementLevel(weapon);
        // Protection is all or nothing: zero stones is allowed (an unprotected attempt), but a
        // nonzero count below the requirement is refused.
        int requiredProtection = enhancementManager.getRequiredProtectionStones(currentLevel + 1);
        
        // 如果有保护石但数量不足，不允许强化
        if (originalProtectionCount != 0 && originalProtectionCount < requiredProtection) {
            // Example: required 3, loaded 2, so the attempt is refused with this message; loaded 0
            // or 4 goes ahead.
            p.sendMessage(enhancementManager.getConfig().getMessage("insufficient_protection_stones", "required", String.valueOf(requiredProtection)));
            return;
        }
        
        // The manager gets the live stacks. Consumption shows up as lower amounts on
        // enhancementStone and protectionStone, which is why they are re-checked right after.
        int result = enhancementManager.performEnhancement(p, weapon, enhancementStone, protectionStone, requiredProtection);
        
        // 处理消耗的材料
        if (enhancementStone.getAmount() <= 0) {
            // A stone stack used up by the manager is dropped here so that it is not given back
            // below.
            enhancementStone = null;
        }
        
        // Same for protection stones; the null check is needed because protection is optional.
        if (protectionStone != null && protectionStone.getAmount() <= 0) {
            protectionStone = null;
        }
        
        // 根据结果处理物品和发送消息
        switch (result) {
            // Result 0 clears the weapon field, so the weapon is not among the items given back
            // after the switch.
            case 0: // 破裂
                weapon = null; // 武器消失
                p.sendMessage(enhancementManager.getConfig().getMessage("enhancement_fail_break"));
                p.playSound(p.getLocation(), Sound.ENDERDRAGON_DEATH, 1.0f, 1.0f);
                break;
            // On result 1 the weapon stays in the field and is returned below.
            case 1: // 失败
                p.sendMessage(enhancementManager.getConfig().getUIText("enhancement_fail_normal"));
                p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1.0f, 1.0f);
                break;
            case 2: // 成功
                // The new level is read back from the weapon stack after the manager call.
                int newLevel = enhancementManager.getEnhancementLevel(weapon);
                p.sendMessage(enhancementManager.getConfig().getMessage("enhancement_success", "level", String.valueOf(newLevel)));
                p.playSound(p.getLocation(), Sound.LEVEL_UP, 1.0f, 1.0f);
                break;
            // Result 3 keeps the weapon as well; any other result value only skips the message and
            // sound, and the items are still returned.
            case 3: // 保护
                p.sendMessage(enhancementManager.getConfig().getMessage("enhancement_fail_safe"));
                p.playSound(p.getLocation(), Sound.ANVIL_LAND, 1.0f, 1.0f);
                break;
        }
        
        // 返回物品给玩家
        if (weapon != null) {
            // Reached for every result except 0, which cleared the weapon.
            giveBack(weapon);
        }
        // The amount checks skip any stack the attempt has used up.
        if (enhancementStone != null && enhancementStone.getAmount() > 0) {
            giveBack(enhancementStone);
        }
        if (protectionStone != null && protectionStone.getAmount() > 0) {
            giveBack(protectionStone);
        }
        
        // 清空槽位
        weapon = null;
        // Every slot ends empty after an attempt, so the player must load the items again for the
        // next one.
        enhancementStone = null;
        protectionStone = null;
        
        // Redraws the slots and the button from the now-empty fields.
        setupSlots();
        updateEnhanceButton();
    }
    
    /**
     * 把物品还给玩家，背包放不下的部分掉落在玩家脚下
     */
    private void giveBack(ItemStack item) {
        // addItem returns a map of the parts that did not fit; it is empty when everything fits.
        // Each leftover stack is dropped at the player's location, so nothing is lost when the
        // inventory is full.
        for (ItemStack left : p.getInventory().addItem(item).values()) {
            p.getWorld().dropItemNaturally(p.getLocation(), left);
        }
    }
    
    /**
     * Protection stones are not checked here; their count is enforced only inside
     * performEnhancement.
     */
    private boolean canPerformEnhancement() {
        return weapon != null && 
               enhancementManager.canEnhance(weapon) && 
               enhancementStone != null && 
               enhancementManager.isEnhancementStone(enhancementStone);
    }
    
    private boolean isBorderSlot(int slot) {
        // Example: slot 11 is row 1, column 2, not border; slot 17 is column 8 and slot 36 is row
        // 4, both border.
        int row = slot / 9;
        int col = slot % 9;
        
        // 边框槽位：第1行、最后1行、第1列、最后1列
        return row == 0 || row == 4 || col == 0 || col == 8;
    }
    
    @Override
    public void inventoryClick(InventoryClickEvent e) {
        // A null clicked inventory, such as a click outside the window, is ignored.
        if (e.getClickedInventory() == null) return;
        
        // getSlot is the index within whichever inventory was clicked, so the same number can mean
        // a menu slot or a player-inventory slot.
        int slot = e.getSlot();
        
        // 检查是否点击了菜单内部（使用当前页面的Inventory）
        if (e.getClickedInventory().equals(inventoryUI.getCurrentPage())) {
            // Every click inside the menu page is cancelled, whatever the slot; the separate slot
            // and button branches end the same way as the fallthrough.
            if (slot == WEAPON_SLOT || slot == ENHANCEMENT_SLOT || slot == PROTECTION_SLOT) {
                e.setCancelled(true);
                return;
            }
            
            if (slot == ENHANCE_BUTTON) {
                e.setCancelled(true);
                return;
            }
            
            // 其他位置不允许拖拽
            e.setCancelled(true);
        } else if (e.getClickedInventory().equals(p.getInventory())) {
            // 玩家背包交互 - 点击物品放入菜单
            ItemStack clickedItem = e.getCurrentItem();
            // A clicked item fills at most one slot, checked in the order weapon, enhancement
            // stone, protection stone, and only if that slot is empty. If nothing matches, the
            // event is not cancelled and the normal click goes ahead.
            if (clickedItem != null && !clickedItem.getType().equals(Material.AIR)) {
                // 检查是否是武器且武器槽位为空
                if (enhancementManager.canEnhance(clickedItem) && weapon == null) {
                    // 将武器放入武器槽位
                    weapon = clickedItem.clone();
                    // Only one weapon is taken from the stack. Example: clicking a stack of 3
                    // leaves 2 in the player's slot and puts 1 in the menu.
                    weapon.setAmount(1);
                    
                    // 从玩家背包移除
                    if (clickedItem.getAmount() > 1) {
                        // This changes the stack in the player's inventory slot itself, removing
                        // the unit now held by the menu.
                        clickedItem.setAmount(clickedItem.getAmount() - 1);
                    } else {
                        // The last unit empties the player's slot.
                        e.getClickedInventory().setItem(e.getSlot(), null);
                    }
                    
                    // 更新显示
                    setupSlots();
                    updateEnhanceButton();
                    // Cancelling stops the click from also picking the item up onto the cursor
                    // after it has been moved.
                    e.setCancelled(true);
                    
                    p.sendMessage(enhancementManager.getConfig().getUIText("weapon_placed"));
                }
                // 检查是否是强化材料且材料槽位为空
                else if (enhancementManager.isEnhancementStone(clickedItem) && enhancementStone == null) {
                    // 将强化材料放入材料槽位
                    enhancementStone = clickedItem.clone();
                    // Limited to one stone, like the weapon, so each attempt draws on a single
                    // stone.
                    enhancementStone.setAmount(1);
                    
                    // 从玩家背包移除
                    if (clickedItem.getAmount() > 1) {
                        clickedItem.setAmount(clickedItem.getAmount() - 1);
                    } else {
                        e.getClickedInventory().setItem(e.getSlot(), null);
                    }
                    
                    // 更新显示
                    setupSlots();
                    updateEnhanceButton();
                    e.setCancelled(true);
                    
                    p.sendMessage(enhancementManager.getConfig().getUIText("enhancement_stone_placed"));
                }
                // 检查是否是保护石且保护石槽位为空
                else if (enhancementManager.isProtectionStone(clickedItem) && protectionStone == null) {
                    // 将保护石放入保护石槽位
                    protectionStone = clickedItem.clone();
                    
                    // 从玩家背包移除
                    e.getClickedInventory().setItem(e.getSlot(), null);
                    
                    // 更新显示
                    setupSlots();
                    // Because the whole stack was taken and its slot cleared, the button's
                    // current-protection count shows every stone in it.
                    updateEnhanceButton();
                    e.setCancelled(true);
                    
                    p.sendMessage(enhancementManager.getConfig().getUIText("protection_stone_placed"));
                }
            }
        }
    }
    
    /**
     * 处理菜单关闭事件
     * @param e 库存关闭事件
     */
    @Override
    public void inventoryClose(InventoryCloseEvent e) {
        // 归还所有未使用的材料
        if (weapon != null) {
            // Returns whatever the three fields still hold when the menu closes, so loaded items
            // are given back to the player.
            giveBack(weapon);
        }
        // The amount checks skip stacks with nothing left in them, as in performEnhancement.
        if (enhancementStone != null && enhancementStone.getAmount() > 0) {
            giveBack(enhancementStone);
        }
        // Protection stones come back as the full stack that was loaded, because that stack was
        // never split.
        if (protectionStone != null && protectionStone.getAmount() > 0) {
            giveBack(protectionStone);
        }
    }
}
