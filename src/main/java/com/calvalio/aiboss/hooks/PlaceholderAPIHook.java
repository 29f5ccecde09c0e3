package com.calvalio.aiboss.hooks;

import com.calvalio.aiboss.CalvalioAIBoss;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Exposes plugin placeholders for PlaceholderAPI users.
 *
 * Available placeholders:
 *   %calvalio_active_bosses%             – Number of currently active bosses
 *   %calvalio_damage_<bossid>%           – Player's total damage to that boss (player context)
 */
public final class PlaceholderAPIHook extends PlaceholderExpansion {

    private final CalvalioAIBoss plugin;

    public PlaceholderAPIHook(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    @Override public @NotNull String getIdentifier() { return "calvalio"; }
    @Override public @NotNull String getAuthor() { return plugin.getDescription().getAuthors().toString(); }
    @Override public @NotNull String getVersion() { return plugin.getDescription().getVersion(); }
    /**
     * Returning true keeps this expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override public boolean persist() { return true; }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        if (params.equalsIgnoreCase("active_bosses")) {
            return String.valueOf(plugin.getBossManager().getActiveCount());
        }

        // The "damage_" prefix is matched case-sensitively, while the boss id after it is matched
        // ignoring case.
        if (player != null && params.startsWith("damage_")) {
            // 7 is the length of "damage_", so "damage_wither_king" gives "wither_king".
            String bossId = params.substring(7);
            // Find active boss with this ID and return player damage
            double totalDamage = plugin.getBossManager().getActiveBosses().stream()
                    .filter(b -> b.getDefinition().getId().equalsIgnoreCase(bossId))
                    .mapToDouble(b -> b.getDamageDealt(player.getUniqueId()))
                    .sum();
            // Rounded to a whole number, e.g. 12.6 shows as "13". With no matching active boss the
            // sum is 0, shown as "0".
            return String.format("%.0f", totalDamage);
        }

        // Any other params, or a damage_ request without a player, yields null.
        return null;
    }
}
