/*
 * Gives typed access to config.yml: each getter reads its key from the held FileConfiguration on
 * every call and returns a built-in default when the key is absent. ConfigManager builds a new
 * instance on each load, so the values are those of the config as of that load.
 */
package com.calvalio.aiboss.config;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Wrapper around the main config.yml with typed accessors.
 */
public final class MainConfig {

    /**
     * Never reassigned; a reload gives a new MainConfig instead of updating this one.
     */
    private final FileConfiguration config;

    public MainConfig(FileConfiguration config) {
        this.config = config;
    }

    // === General ===
    public boolean isDebug() {
        return config.getBoolean("general.debug", false);
    }

    public String getPrefix() {
        // The default is a markup string and is returned unparsed; turning it into formatted text
        // is left to callers.
        return config.getString("general.prefix", "<gradient:gold:red><bold>Calvalio</bold></gradient> <dark_gray>»</dark_gray> ");
    }

    // === Performance ===
    public int getAiTickRate() {
        // The performance values are plain integers returned as written, with no range check here,
        // so zero or negative values reach callers unchanged.
        return config.getInt("performance.ai-tick-rate", 2);
    }

    public int getBossbarUpdateRate() {
        return config.getInt("performance.bossbar-update-rate", 5);
    }

    public int getTargetUpdateRate() {
        return config.getInt("performance.target-update-rate", 10);
    }

    public int getPlayerCacheRate() {
        return config.getInt("performance.player-cache-rate", 20);
    }

    public int getBossbarViewDistance() {
        return config.getInt("performance.bossbar-view-distance", 80);
    }

    public int getMaxActiveBosses() {
        // Defaults to 0 when the key is unset.
        return config.getInt("performance.max-active-bosses", 0);
    }

    public int getDamageTrackingExpiry() {
        return config.getInt("performance.damage-tracking-expiry", 300);
    }

    // === Boss Bar ===
    public String getDefaultBossBarColor() {
        // Colour and style are returned as raw names; conversion to enum constants, and the
        // handling of unknown names, happens elsewhere.
        return config.getString("bossbar.default-color", "RED");
    }

    public String getDefaultBossBarStyle() {
        return config.getString("bossbar.default-style", "SEGMENTED_10");
    }

    public boolean showPhaseInBar() {
        return config.getBoolean("bossbar.show-phase", true);
    }

    public boolean showCastingInBar() {
        return config.getBoolean("bossbar.show-casting", true);
    }

    public boolean animatePhaseChange() {
        return config.getBoolean("bossbar.animate-phase-change", true);
    }

    // === AI ===
    public int getDefaultAggroRange() {
        // These defaults equal BossConfig's own ai fallbacks (30, 60, NEAREST, 15), but BossConfig
        // uses its literals and does not read these keys.
        return config.getInt("ai.default-aggro-range", 30);
    }

    public int getDefaultLeashDistance() {
        return config.getInt("ai.default-leash-distance", 60);
    }

    public String getDefaultTargetMode() {
        return config.getString("ai.default-target-mode", "NEAREST");
    }

    public int getDefaultRageThreshold() {
        return config.getInt("ai.default-rage-threshold", 15);
    }

    public double getArrowDodgeChance() {
        return config.getDouble("ai.arrow-dodge-chance", 0.20);
    }

    // === Spawn Rules ===
    public List<String> getAllowedWorlds() {
        // getStringList gives an empty list, not null, when the key is missing.
        return config.getStringList("spawn-rules.allowed-worlds");
    }

    public int getMinPlayers() {
        return config.getInt("spawn-rules.min-players", 0);
    }

    public int getDefaultRespawnDelay() {
        return config.getInt("spawn-rules.default-respawn-delay", 0);
    }

    public boolean respectWorldGuard() {
        return config.getBoolean("spawn-rules.respect-worldguard", true);
    }

    // === Arena ===
    public int getArenaLockDelay() {
        return config.getInt("arena.lock-delay", 3);
    }

    public int getArenaUnlockDelay() {
        return config.getInt("arena.unlock-delay", 5);
    }

    public boolean blockEnderpearl() {
        return config.getBoolean("arena.block-enderpearl", true);
    }

    public boolean blockChorusFruit() {
        return config.getBoolean("arena.block-chorus-fruit", true);
    }

    // === Loot ===
    public String getDefaultLootMode() {
        return config.getString("loot.default-mode", "PER_PLAYER");
    }

    public double getMinDamagePercent() {
        // Defaults to 5.0, while arrow-dodge-chance defaults to 0.20, so the two settings are not
        // written on the same scale.
        return config.getDouble("loot.min-damage-percent", 5.0);
    }

    public boolean dropAtLocation() {
        return config.getBoolean("loot.drop-at-location", false);
    }

    // === Hooks ===
    public boolean isPlaceholderApiEnabled() {
        // These flags only report the setting; whether the matching plugin is installed is not
        // checked here.
        return config.getBoolean("hooks.placeholderapi", true);
    }

    public boolean isVaultEnabled() {
        return config.getBoolean("hooks.vault", true);
    }

    public boolean isWorldGuardEnabled() {
        return config.getBoolean("hooks.worldguard", true);
    }

    public boolean isCitizensEnabled() {
        return config.getBoolean("hooks.citizens", true);
    }
}
