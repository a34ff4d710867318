/*
 * Reads enhancement settings from three Config sources and turns them into probabilities, stone
 * items, lore lines and text, with a hard-coded default for each missing key. The levels source
 * supplies per-level success and break percentages, which are returned as fractions, and
 * protection stone counts. The stones source defines the enhancement and protection stones, both
 * for building them and for recognizing held items by material and exact display name. The general
 * source holds the max level, the lore watermark prefix, the enhanceable item list, and the
 * message, UI and command text tables. The only state is the three references set at construction.
 */
package me.midavan.rpgcore.module.enhancement.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.midavan.rpgcore.util.Config;
import me.midavan.rpgcore.util.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class EnhancementConfig {

    private final Config levelsConfig;
    private final Config stonesConfig;
    private final Config generalConfig;

    public EnhancementConfig(Config levelsConfig, Config stonesConfig, Config generalConfig) {
        this.levelsConfig = levelsConfig;
        this.stonesConfig = stonesConfig;
        this.generalConfig = generalConfig;
    }

    /**
     * Divides the configured percentage by 100, so 95.0 becomes 0.95; a level with no entry gets
     * that same 0.95.
     */
    public double getBaseSuccessRate(int level) {
        return this.levelsConfig.getDouble("levels." + level + ".success_rate", 95.0) / 100;
    }

    /**
     * A percentage like the success rate: the default 5.0 becomes 0.05.
     */
    public double getBreakChance(int level) {
        return this.levelsConfig.getDouble("levels." + level + ".break_chance", 5.0) / 100;
    }

    public int getRequiredProtectionStones(int level) {
        return this.levelsConfig.getInt("levels." + level + ".required_protection_stones", 1);
    }

    public int getMaxLevel() {
        return this.generalConfig.getInt("max_level", 15);
    }

    /**
     * Prefixes every line, configured or default, with the watermark so the lines can later be
     * found and stripped. Each call returns a new mutable list, so callers may filter it.
     */
    public List<String> getLevelDisplayLore(int level, String time) {
        String watermark = getEnhancementWatermark();
        
        if (this.levelsConfig != null) {
            List<String> lore = this.levelsConfig.getStringList("levels." + level + ".display_lore");
            if (lore != null && !lore.isEmpty()) {
                List<String> result = new ArrayList<>();
                for (String line : lore) {
                    result.add(watermark + line.replace("{time}", time));
                }
                return result;
            }
        }
        
        List<String> defaultLore = new ArrayList<>();
        defaultLore.add(watermark + "§b强化等级: §e+" + level);
        defaultLore.add(watermark + "§7强化时间: §e" + time);
        return defaultLore;
    }

    /**
     * Existing lore is matched against this exact prefix, so changing the value leaves lines
     * written under the old one in place.
     */
    public String getEnhancementWatermark() {
        if (this.generalConfig != null) {
            return this.generalConfig.getString("enhancement_watermark", "§a§a§b§c§d§a");
        }
        return "§1§1§4§5§1§4";
    }

    /**
     * Matches the name case-insensitively; any other name yields null.
     */
    public Config getConfig(String name) {
        switch (name.toLowerCase()) {
            case "levels": return this.levelsConfig;
            case "stones": return this.stonesConfig;
            case "general": return this.generalConfig;
            default: return null;
        }
    }

    public ItemStack createEnhancementStone() {
        String materialName = stonesConfig.getString("enhancement_stone.material", "DIAMOND");
        // Material.valueOf throws IllegalArgumentException when the configured name is not an
        // exact, case-sensitive Material constant.
        Material material = Material.valueOf(materialName);

        String name = stonesConfig.getString("enhancement_stone.name", "§a§l强化石");
        List<String> lore = stonesConfig.getStringList("enhancement_stone.lore");

        // An empty configured lore falls back to the three built-in lines.
        if (lore.isEmpty()) {
            lore = Arrays.asList(
                "§7用于提高强化成功率",
                "§7成功率加成: §a+20%",
                "§7等级: §e1级"
            );
        }

        ItemBuilder builder = new ItemBuilder(material)
            .setName(name)
            .setLore(lore);

        // Durability is set only when the key exists; the short cast keeps the low 16 bits, so
        // 70000 becomes 4464.
        if (stonesConfig.contains("enhancement_stone.durability")) {
            builder.setDurability((short) stonesConfig.getInt("enhancement_stone.durability"));
        }

        return builder.toItemStack();
    }

    public ItemStack createProtectionStone() {
        String materialName = stonesConfig.getString("protection_stone.material", "EMERALD");
        Material material = Material.valueOf(materialName);

        String name = stonesConfig.getString("protection_stone.name", "§e§l保护石");
        List<String> lore = stonesConfig.getStringList("protection_stone.lore");

        if (lore.isEmpty()) {
            lore = Arrays.asList(
                "§7防止强化失败时武器消失",
                "§7保护等级: §e1级",
                "§7消耗数量: §c1个"
            );
        }

        ItemBuilder builder = new ItemBuilder(material)
            .setName(name)
            .setLore(lore);

        if (stonesConfig.contains("protection_stone.durability")) {
            builder.setDurability((short) stonesConfig.getInt("protection_stone.durability"));
        }

        return builder.toItemStack();
    }

    /**
     * Unlike the level rates, this is read as a fraction, not a percent. The default 0.2 added to
     * the default 0.95 gives 1.15, and Math.random() is always below that.
     */
    public double getEnhancementStoneBonus() {
        return stonesConfig.getDouble("enhancement_stone.success_rate_bonus", 0.2);
    }

    /**
     * Material and display name must both equal the configured values exactly, so stones made
     * before either value changes stop matching.
     */
    public boolean isEnhancementStone(ItemStack item) {
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) {
            return false;
        }

        String expectedName = stonesConfig.getString("enhancement_stone.name", "§a§l强化石");
        String expectedMaterial = stonesConfig.getString("enhancement_stone.material", "DIAMOND");

        return item.getType() == Material.valueOf(expectedMaterial) &&
               item.getItemMeta().getDisplayName().equals(expectedName);
    }

    public boolean isProtectionStone(ItemStack item) {
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) {
            return false;
        }

        String expectedName = stonesConfig.getString("protection_stone.name", "§e§l保护石");
        String expectedMaterial = stonesConfig.getString("protection_stone.material", "EMERALD");

        return item.getType() == Material.valueOf(expectedMaterial) &&
               item.getItemMeta().getDisplayName().equals(expectedName);
    }

    public List<String> getEnhanceableItems() {
        return generalConfig.getStringList("enhanceable_items");
    }

    /**
     * With an empty list it falls back to a substring test on the material name, so the AXE check
     * also accepts any name containing it. A non-empty list accepts only exact Material names.
     */
    public boolean canEnhance(ItemStack weapon) {
        if (weapon == null) return false;

        List<String> enhanceableItems = getEnhanceableItems();
        if (enhanceableItems.isEmpty()) {
            String typeName = weapon.getType().name();
            return typeName.contains("SWORD") || typeName.contains("AXE") || 
                   typeName.contains("BOW") || typeName.contains("PICKAXE") ||
                   typeName.contains("SHOVEL") || typeName.contains("HOE");
        }

        return enhanceableItems.contains(weapon.getType().name());
    }

    /**
     * A missing key returns a warning text that includes the key, never null.
     */
    public String getMessage(String key) {
        return this.generalConfig.getString("messages." + key, "§c消息未配置: " + key);
    }

    /**
     * Replaces every occurrence of the braced placeholder. Placeholder "level" with value "5"
     * turns "+{level}" into "+5".
     */
    public String getMessage(String key, String placeholder, String value) {
        return getMessage(key).replace("{" + placeholder + "}", value);
    }

    public String getUIText(String key) {
        return this.generalConfig.getString("ui_texts." + key, "§c界面文本未配置: " + key);
    }

    public List<String> getUITextList(String key) {
        return this.generalConfig.getStringList("ui_texts." + key);
    }

    public String getCommandMessage(String key) {
        return this.generalConfig.getString("command_messages." + key, "§c命令消息未配置: " + key);
    }

    /**
     * Same substitution as the three-argument getMessage, applied to command messages.
     */
    public String getCommandMessage(String key, String placeholder, String value) {
        return getCommandMessage(key).replace("{" + placeholder + "}", value);
    }
}
