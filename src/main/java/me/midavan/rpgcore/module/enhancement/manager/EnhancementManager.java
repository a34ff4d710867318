/*
 * Runs an enhancement attempt on a weapon stack. It checks the weapon and stones, works out
 * success and break probabilities, consumes stones, rolls, and writes the result to the item's NBT
 * and lore. When an EnhancementConfig is set, each rule is delegated to it; otherwise built-in
 * formulas and items are used. The level is kept in the "enhancement_level" NBT key and the
 * timestamp in "enhancement_time". Enhancement lore lines carry a watermark so each update
 * replaces them instead of adding more. performEnhancement changes the stacks passed to it in
 * place.
 */
package me.midavan.rpgcore.module.enhancement.manager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.midavan.rpgcore.module.enhancement.config.EnhancementConfig;
import me.midavan.rpgcore.util.ItemBuilder;
import me.midavan.rpgcore.util.NBTUtil;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnhancementManager {

    /**
     * Not final so updateConfig can swap it; when it is null, every method uses its built-in
     * fallback.
     */
    private EnhancementConfig config;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public EnhancementManager(EnhancementConfig config) {
        this.config = config;
    }

    public void updateConfig(EnhancementConfig config) {
        this.config = config;
    }

    public EnhancementConfig getConfig() {
        return this.config;
    }

    public boolean canEnhance(ItemStack weapon) {
        if (this.config != null) {
            return this.config.canEnhance(weapon);
        }

        // The fallback uses the same substring rules as the config's empty-list case.
        if (weapon == null) return false;

        String typeName = weapon.getType().name();
        return typeName.contains("SWORD") || typeName.contains("AXE") ||
               typeName.contains("BOW") || typeName.contains("PICKAXE") ||
               typeName.contains("SHOVEL") || typeName.contains("HOE");
    }

    public boolean isEnhancementStone(ItemStack item) {
        if (this.config != null) {
            return this.config.isEnhancementStone(item);
        }

        // The fallback only needs the material and a display name containing the stone word, which
        // is looser than the configured exact match.
        if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getType() == Material.DIAMOND &&
                   item.getItemMeta().getDisplayName().contains("强化石");
        }
        return false;
    }

    public boolean isProtectionStone(ItemStack item) {
        if (this.config != null) {
            return this.config.isProtectionStone(item);
        }

        if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getType() == Material.EMERALD &&
                   item.getItemMeta().getDisplayName().contains("保护石");
        }
        return false;
    }

    public double calculateSuccessRate(ItemStack weapon, ItemStack enhancementStone) {
        int currentLevel = getEnhancementLevel(weapon);
        int targetLevel = currentLevel + 1;

        double baseRate;
        if (this.config != null) {
            // The rate is looked up for the level being attempted, one above the current level,
            // and the enhancement stone's configured bonus is added to it.
            baseRate = this.config.getBaseSuccessRate(targetLevel) + this.config.getEnhancementStoneBonus();
        } else {
            // Fallback: 0.8 minus 0.1 per current level, so level 3 gives 0.5; from level 8 the
            // rate is zero or below and no roll succeeds.
            baseRate = 0.8 - (currentLevel * 0.1);
        }

        return baseRate;
    }

    public double calculateBreakChance(ItemStack weapon) {
        int currentLevel = getEnhancementLevel(weapon);
        int targetLevel = currentLevel + 1;

        if (this.config != null) {
            return this.config.getBreakChance(targetLevel);
        }

        // Fallback: level 2 gives 0.4; from level 6 on, 0.1 + 0.9 = 1.0 is capped to 0.9.
        return Math.min(0.9, 0.1 + (currentLevel * 0.15));
    }

    public int getEnhancementLevel(ItemStack weapon) {
        if (weapon == null) return 0;
        // A weapon without the tag counts as level 0.
        Integer level = NBTUtil.getNBTInt(weapon, "enhancement_level");
        return level != null ? level : 0;
    }

    public String getLastEnhanceTime(ItemStack weapon) {
        if (weapon == null) return null;
        return NBTUtil.getNBTString(weapon, "enhancement_time");
    }

    public void setEnhancementLevel(ItemStack weapon, int level) {
        if (weapon == null) return;

        // The timestamp is taken once so the NBT value and the lore line match.
        String currentTime = DATE_FORMAT.format(new Date());
        
        ItemStack updatedWeapon = NBTUtil.setNBTInt(weapon, "enhancement_level", level);
        
        if (level > 0) {
            updatedWeapon = NBTUtil.setNBTString(updatedWeapon, "enhancement_time", currentTime);
        } else {
            updatedWeapon = NBTUtil.removeNBTKey(updatedWeapon, "enhancement_time");
        }

        // Copies the meta from NBTUtil's result onto the passed stack, so the caller's stack holds
        // the tags. This must happen before the lore update, which reads weapon's meta.
        weapon.setItemMeta(updatedWeapon.getItemMeta());

        updateEnhancementLore(weapon, level, currentTime);
    }

    private void updateEnhancementLore(ItemStack weapon, int level, String time) {
        if (weapon == null) return;

        ItemMeta meta = weapon.getItemMeta();
        if (meta == null) return;

        // Works on a copy so the removal and additions below build a new list that is then set
        // back.
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

        // Lines carrying the watermark belong to the enhancement display and are rebuilt
        String watermark = config != null ? config.getEnhancementWatermark() : "§1§1§4§5§1§4";
        lore.removeIf(line -> line.contains(watermark));

        if (level > 0) {
            boolean showTime = true;
            if (config != null) {
                try {
                    // The catch also covers getConfig("general") returning null, and then the time
                    // is shown.
                    showTime = config.getConfig("general").getBoolean("show_enhancement_time", true);
                } catch (Exception e) {
                    showTime = true;
                }
            }

            if (config != null) {
                List<String> levelLore = config.getLevelDisplayLore(level, time);
                // Safe to filter because getLevelDisplayLore returns a new list; any line
                // containing the timestamp text is dropped.
                if (!showTime) levelLore.removeIf(line -> line.contains(time));
                lore.addAll(levelLore);
            } else {
                lore.add(watermark + "§b强化等级: §e+" + level);
                if (showTime) {
                    lore.add(watermark + "§7强化时间: §e" + time);
                }
            }
        }

        meta.setLore(lore);
        weapon.setItemMeta(meta);
    }

    // Returns -1 invalid input, 0 broken, 1 failed, 2 success, 3 broken but protected
    public int performEnhancement(Player player, ItemStack weapon, ItemStack enhancementStone, ItemStack protectionStone, int requireCount) {
        // Both checks run before anything is consumed, so a -1 leaves every stack unchanged.
        if (!canEnhance(weapon)) return -1;
        if (!isEnhancementStone(enhancementStone)) return -1;

        // Both probabilities are based on the current level plus one and are computed before the
        // level changes.
        double successRate = calculateSuccessRate(weapon, enhancementStone);
        double breakChance = calculateBreakChance(weapon);

        // One enhancement stone is used on every valid attempt, whatever the outcome.
        enhancementStone.setAmount(enhancementStone.getAmount() - 1);

        boolean hasProtection = false;
        // requireCount protection stones are used whenever a non-empty stack is passed, even on
        // success. Protection only changes the result when a break is rolled.
        if (protectionStone != null && protectionStone.getAmount() != 0) {
            hasProtection = true;
            protectionStone.setAmount(protectionStone.getAmount() - requireCount);
        }

        // The two rolls are independent and a break counts only on failure. With success 0.6 and
        // break 0.3, the weapon breaks with chance 0.4 × 0.3 = 0.12.
        boolean success = Math.random() < successRate;
        boolean willBreak = Math.random() < breakChance;

        if (success) {
            // Re-reads the same level the rates were based on and stores one more.
            int newLevel = getEnhancementLevel(weapon) + 1;
            setEnhancementLevel(weapon, newLevel);
            return 2;
        } else {
            if (willBreak) {
                if (hasProtection) {
                    return 3;
                } else {
                    // Setting the amount to 0 empties the caller's weapon stack.
                    weapon.setAmount(0);
                    return 0;
                }
            }
            return 1;
        }
    }

    public int getRequiredProtectionStones(int targetLevel) {
        if (this.config != null) {
            return this.config.getRequiredProtectionStones(targetLevel);
        }
        // Fallback: target 7 gives 2; targets below 6 give 1 because of the floor of 1.
        return Math.max(1, targetLevel / 3);
    }

    public ItemStack getEnhancementStone() {
        if (this.config != null) {
            return this.config.createEnhancementStone();
        }

        // Built-in stone matching the config's defaults, used only when no config is set.
        return new ItemBuilder(Material.DIAMOND)
            .setName("§a§l强化石")
            .setLore(Arrays.asList(
                "§7用于提高强化成功率",
                "§7成功率加成: §a+20%",
                "§7等级: §e1级"
            ))
            .toItemStack();
    }

    public ItemStack getProtectionStone() {
        if (this.config != null) {
            return this.config.createProtectionStone();
        }

        return new ItemBuilder(Material.EMERALD)
            .setName("§e§l保护石")
            .setLore(Arrays.asList(
                "§7防止强化失败时武器消失",
                "§7保护等级: §e1级",
                "§7消耗数量: §c1个"
            ))
            .toItemStack();
    }

    public ItemStack createEnhancementStone() {
        return createEnhancementStone(1);
    }

    /**
     * Builds a new stack and sets its amount to the given number; the amount is not checked.
     */
    public ItemStack createEnhancementStone(int amount) {
        ItemStack stone = getEnhancementStone();
        stone.setAmount(amount);
        return stone;
    }

    public ItemStack createProtectionStone() {
        return createProtectionStone(1);
    }

    public ItemStack createProtectionStone(int amount) {
        ItemStack stone = getProtectionStone();
        stone.setAmount(amount);
        return stone;
    }
}
