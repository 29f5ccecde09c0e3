/*
 * Hands out rewards after a boss dies. The boss's loot entries are rolled once through a
 * LootTable. Eligible players are those online whose share of total damage reaches the configured
 * minimum, with the killer as a fallback. In PER_PLAYER mode each eligible player receives the
 * same rolled drops; in any other mode only the first one does. giveRewards turns each drop into
 * items, experience, money or a console command, and ends with a summary message.
 */
package com.calvalio.aiboss.loot;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.util.ItemBuilder;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Manages loot distribution after a boss is defeated.
 */
public final class LootManager {

    private final CalvalioAIBoss plugin;

    public LootManager(final CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Distributes loot to eligible players after a boss death.
     */
    public void distributeLoot(final ActiveBoss boss, final Player killer) {
        final List<LootEntry> entries = boss.getDefinition().getLootEntries();
        if (entries.isEmpty()) return;

        final LootTable table = new LootTable(entries);
        final List<LootEntry> drops = table.roll();
        // If nothing was rolled, no player receives any message.
        if (drops.isEmpty()) return;

        final double totalDamage = boss.getTotalDamageDealt();
        final double minPercent = plugin.getConfigManager().getMainConfig().getMinDamagePercent();

        // Determine eligible players
        List<Player> eligible = new ArrayList<>();
        for (final Map.Entry<UUID, Double> entry : boss.getDamageMap().entrySet()) {
            // Share as a percentage: 30 damage out of 200 gives 15, which passes a minimum of 10.
            // Players who are offline are skipped, even when their share qualifies.
            double percent = (entry.getValue() / totalDamage) * 100.0;
            if (percent >= minPercent) {
                final Player player = Bukkit.getPlayer(entry.getKey());
                if (player != null && player.isOnline()) {
                    eligible.add(player);
                }
            }
        }

        // If no eligible, just give to killer
        if (eligible.isEmpty() && killer != null) {
            eligible.add(killer);
        }

        final String mode = boss.getDefinition().getLootMode();
        if ("PER_PLAYER".equalsIgnoreCase(mode)) {
            // Each player gets their own copy
            for (final Player player : eligible) {
                giveRewards(player, drops, boss);
            }
        } else {
            // Any other mode — give to the first eligible player
            if (!eligible.isEmpty()) {
                giveRewards(eligible.get(0), drops, boss);
            }
        }
    }

    private void giveRewards(final Player player, final List<LootEntry> drops, final ActiveBoss boss) {
        final String bossName = boss.getDefinition().getDisplayName();

        for (final LootEntry drop : drops) {
            final LootReward reward = drop.getReward();
            // The amount is uniform over min..max inclusive (min 2, max 4 gives 2, 3 or 4) and is
            // drawn for each drop and each player. nextInt throws IllegalArgumentException when
            // min is greater than max.
            final int amount = ThreadLocalRandom.current().nextInt(drop.getMinAmount(), drop.getMaxAmount() + 1);

            switch (reward.getType()) {
                case ITEM -> {
                    final ItemStack item;
                    if (reward.getItemName() != null) {
                        item = new ItemBuilder(reward.getMaterial(), amount)
                                .name(reward.getItemName())
                                .build();
                    } else {
                        item = new ItemStack(reward.getMaterial(), amount);
                    }
                    
                    // addItem returns whatever did not fit; those stacks are dropped at the
                    // player's feet instead of being lost.
                    HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
                    if (!leftover.isEmpty()) {
                        leftover.values().forEach(i -> player.getWorld().dropItemNaturally(player.getLocation(), i));
                    }
                }
                case EXPERIENCE -> {
                    // Experience scales with the rolled amount: an entry worth 50 with amount 3
                    // gives 150.
                    player.giveExp(reward.getExperienceAmount() * amount);
                    MessageUtil.sendConfig(player, "loot.experience",
                            Map.of("amount", String.valueOf(reward.getExperienceAmount() * amount), "boss", bossName));
                }
                case MONEY -> {
                    final double money = reward.getMoneyAmount() * amount;
                    // The deposit is made only when the Vault hook is enabled; the money message
                    // is sent in either case.
                    if (plugin.getHookManager().isVaultEnabled()) {
                        plugin.getHookManager().getVaultHook().deposit(player, money);
                    }
                    MessageUtil.sendConfig(player, "loot.money",
                            Map.of("amount", String.format("%.2f", money), "boss", bossName));
                }
                case COMMAND -> {
                    // {player} is replaced with the recipient's name and the command runs as
                    // console. The rolled amount is not used, so the command runs once per drop.
                    final String cmd = reward.getCommand()
                            .replace("{player}", player.getName());
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
                }
            }
        }

        // Sent once per player, after all of their drops have been processed.
        MessageUtil.sendConfig(player, "loot.received", Map.of("boss", bossName));
    }
}
