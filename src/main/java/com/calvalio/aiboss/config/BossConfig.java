/*
 * Wraps one parsed boss YAML document together with its lower-cased id and source file, and reads
 * typed boss settings from it on each call, returning a fixed default whenever a key is absent.
 */
package com.calvalio.aiboss.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Represents an individual boss YAML configuration.
 */
public final class BossConfig {

    private final String id;
    /**
     * Held for the object's lifetime: ConfigManager replaces the whole BossConfig after editing a
     * file instead of changing this document.
     */
    private final FileConfiguration yaml;
    private final File file;

    public BossConfig(String id, FileConfiguration yaml, File file) {
        this.id = id;
        this.yaml = yaml;
        this.file = file;
    }

    public String getId() {
        return id;
    }

    public FileConfiguration getYaml() {
        return yaml;
    }

    public File getFile() {
        return file;
    }

    public String getDisplayName() {
        // Falls back to the id when display-name is unset, so a boss always has a name to show.
        return yaml.getString("display-name", id);
    }

    public String getEntityType() {
        return yaml.getString("entity-type", "ZOMBIE");
    }

    public double getHealth() {
        return yaml.getDouble("health", 100);
    }

    public double getDamage() {
        return yaml.getDouble("damage", 10);
    }

    public double getSpeed() {
        return yaml.getDouble("speed", 0.25);
    }

    public double getKnockbackResistance() {
        return yaml.getDouble("knockback-resistance", 0.0);
    }

    /**
     * Reads the nested ai section; the literals 30, 60, NEAREST and 15 here are separate from
     * MainConfig's ai.default-* settings.
     */
    public int getAggroRange() {
        return yaml.getInt("ai.aggro-range", 30);
    }

    public int getLeashDistance() {
        return yaml.getInt("ai.leash-distance", 60);
    }

    public String getTargetMode() {
        return yaml.getString("ai.target-mode", "NEAREST");
    }

    public int getRageThreshold() {
        return yaml.getInt("ai.rage-threshold", 15);
    }

    public boolean isArenaEnabled() {
        return yaml.getBoolean("arena.enabled", false);
    }
}
