/*
 * Holds one loot-table line: a reward, a roll chance, an amount range and a guaranteed flag; all
 * fields are immutable once built. fromMap builds an entry from a config section, using defaults
 * for missing keys and falling back to an item reward for unknown types.
 */
package com.calvalio.aiboss.loot;

import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;

/**
 * Represents a single loot entry with its reward and probability.
 */
public final class LootEntry {

    private final LootReward reward;
    private final double chance;       // 0.0 to 1.0
    private final int minAmount;
    private final int maxAmount;
    private final boolean guaranteed;

    public LootEntry(final LootReward reward, final double chance,
                     final int minAmount, final int maxAmount, final boolean guaranteed) {
        this.reward = reward;
        this.chance = chance;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.guaranteed = guaranteed;
    }

    /**
     * Parses a loot entry from a configuration map.
     */
    public static LootEntry fromMap(final Map<?, ?> map) {
        // Missing keys default to chance 1.0, min 1 and max 1. Values are cast to Number, so a
        // quoted value such as "0.5" throws ClassCastException.
        final double chance = map.containsKey("chance") ? ((Number) map.get("chance")).doubleValue() : 1.0;
        final int minAmount = map.containsKey("min-amount") ? ((Number) map.get("min-amount")).intValue() : 1;
        final int maxAmount = map.containsKey("max-amount") ? ((Number) map.get("max-amount")).intValue() : 1;
        // Short-circuit evaluation makes a missing key mean false; a present value must be a
        // Boolean or the cast fails.
        final boolean guaranteed = map.containsKey("guaranteed") && (Boolean) map.get("guaranteed");

        final String type = map.containsKey("type") ? map.get("type").toString() : "ITEM";

        // The type match ignores case, and any unknown type is treated as an item.
        LootReward reward = switch (type.toUpperCase(Locale.ROOT)) {
            case "EXPERIENCE" -> {
                // The amount key is shared between reward types: it is read as an int for
                // experience (default 100) and as a double for money (default 100.0).
                int amount = map.containsKey("amount") ? ((Number) map.get("amount")).intValue() : 100;
                yield LootReward.experience(amount);
            }
            case "MONEY" -> {
                double amount = map.containsKey("amount") ? ((Number) map.get("amount")).doubleValue() : 100.0;
                yield LootReward.money(amount);
            }
            case "COMMAND" -> {
                final String command = map.containsKey("command") ? map.get("command").toString() : "say No command";
                yield LootReward.command(command);
            }
            default -> {
                final Object itemObj = map.get("item");
                // An "item" value that is not a map falls to the plain diamond below.
                if (itemObj instanceof Map<?, ?> itemMap) {
                    String material = itemMap.containsKey("material") ? itemMap.get("material").toString() : "DIAMOND";
                    Material mat;
                    try {
                        // Names match after uppercasing, so "diamond_sword" resolves; any name
                        // that is not a Material becomes DIAMOND.
                        mat = Material.valueOf(material.toUpperCase(Locale.ROOT));
                    } catch (final Exception e) {
                        mat = Material.DIAMOND;
                    }
                    String name = itemMap.containsKey("name") ? itemMap.get("name").toString() : null;
                    yield LootReward.item(mat, name);
                }
                // Reached only when the item section is missing or not a map, because the yield
                // above leaves the block.
                yield LootReward.item(Material.DIAMOND, null);
            }
        };

        return new LootEntry(reward, chance, minAmount, maxAmount, guaranteed);
    }

    // Getters
    public LootReward getReward() { return reward; }
    public double getChance() { return chance; }
    public int getMinAmount() { return minAmount; }
    public int getMaxAmount() { return maxAmount; }
    public boolean isGuaranteed() { return guaranteed; }
}
