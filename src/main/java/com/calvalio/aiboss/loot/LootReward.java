/*
 * Holds one reward as a tagged value. The Type field says which of the other fields apply; the
 * rest hold null or 0. The constructor is private, so the four factory methods are the only way to
 * create a reward, and each one sets exactly one payload.
 */
package com.calvalio.aiboss.loot;

import org.bukkit.Material;

/**
 * Represents a loot reward that can be an item, command, experience, or money.
 */
public final class LootReward {

    public enum Type {
        ITEM,
        COMMAND,
        EXPERIENCE,
        MONEY
    }

    private final Type type;
    private final Material material;
    private final String itemName;
    private final String command;
    private final int experienceAmount;
    private final double moneyAmount;

    private LootReward(final Type type, final Material material, final String itemName,
                       final String command, final int expAmount, final double money) {
        this.type = type;
        this.material = material;
        this.itemName = itemName;
        this.command = command;
        this.experienceAmount = expAmount;
        this.moneyAmount = money;
    }

    /**
     * A null name means a plain ItemStack is given; a non-null name builds a renamed item.
     */
    public static LootReward item(final Material material, final String name) {
        return new LootReward(Type.ITEM, material, name, null, 0, 0);
    }

    public static LootReward command(final String cmd) {
        return new LootReward(Type.COMMAND, null, null, cmd, 0, 0);
    }

    public static LootReward experience(final int amount) {
        return new LootReward(Type.EXPERIENCE, null, null, null, amount, 0);
    }

    public static LootReward money(final double amount) {
        return new LootReward(Type.MONEY, null, null, null, 0, amount);
    }

    public Type getType() { return type; }
    public Material getMaterial() { return material; }
    public String getItemName() { return itemName; }
    public String getCommand() { return command; }
    /**
     * This is the amount per unit; LootManager multiplies it by the rolled entry amount.
     */
    public int getExperienceAmount() { return experienceAmount; }
    public double getMoneyAmount() { return moneyAmount; }
}
