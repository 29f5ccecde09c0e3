/*
 * Loads and caches the plugin's configuration: config.yml and messages.yml are wrapped once per
 * load, and each YAML file in the bosses folder becomes a BossConfig keyed by its lower-cased file
 * name. loadAll first extracts missing bundled defaults and then reads the files, so it must run
 * before the getters, which otherwise return null for the main and message configs and an empty
 * boss map. The save, delete, arena and property methods write or delete a boss file and then
 * replace or remove its cache entry, so lookups match the disk without a full reload.
 */
package com.calvalio.aiboss.config;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.BossDefinition;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages all configuration files for Calvalio.
 * Acts as the central hub for loading, reloading, and accessing
 * configuration data including boss definitions from YAML files.
 */
public final class ConfigManager {

    private final CalvalioAIBoss plugin;
    private MainConfig mainConfig;
    private MessageConfig messageConfig;
    /**
     * Keys are always lower-cased ids; insertion order is kept, and a put on an existing key keeps
     * that key's position.
     */
    private final Map<String, BossConfig> bossConfigs = new LinkedHashMap<>();

    public ConfigManager(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads all configuration files.
     * Creates default configs if they don't exist.
     */
    public void loadAll() {
        // Save default configs
        plugin.saveDefaultConfig();
        // Extracts the bundled file only when it is missing, so an edited messages.yml survives
        // every reload.
        saveDefault("messages.yml");
        saveDefaultBoss();

        // Load main config
        plugin.reloadConfig();
        // reloadConfig runs before getConfig, so the wrapper sees the file as it is now on disk.
        mainConfig = new MainConfig(plugin.getConfig());

        // Load messages
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        FileConfiguration messagesYaml = YamlConfiguration.loadConfiguration(messagesFile);
        messageConfig = new MessageConfig(messagesYaml);

        // Load boss configs
        loadBossConfigs();

        plugin.getLogger().info("Configuration loaded: " + bossConfigs.size() + " boss definition(s) found.");
    }

    /**
     * Reloads all configurations.
     *
     * @return number of boss configs loaded
     */
    public int reloadAll() {
        // A reload is a full load: deleted defaults are extracted again, and the boss map is
        // rebuilt from disk.
        loadAll();
        return bossConfigs.size();
    }

    /**
     * Loads all YAML files from the bosses directory.
     */
    private void loadBossConfigs() {
        // Cleared first, so a boss whose file was removed drops out; if no folder exists the map
        // stays empty.
        bossConfigs.clear();
        File bossDir = getBossDirectory();

        if (!bossDir.exists() || !bossDir.isDirectory())
            return;

        // Only names ending in .yml or .yaml are picked up; a null result from listFiles leaves
        // the map empty.
        File[] files = bossDir.listFiles((dir, name) -> name.endsWith(".yml") || name.endsWith(".yaml"));
        if (files == null)
            return;

        for (File file : files) {
            try {
                FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                // Example: Storm.yaml gives Storm and then storm. Storm.yml and storm.yaml both
                // map to storm, so whichever is listed later overwrites the earlier one.
                String id = file.getName().replace(".yml", "").replace(".yaml", "");
                id = id.toLowerCase(Locale.ROOT);
                bossConfigs.put(id, new BossConfig(id, yaml, file));
                plugin.debug("Loaded boss config: " + id);
            } catch (Exception e) {
                // A failure skips only this file, and the loop goes on with the rest.
                plugin.getLogger().log(Level.WARNING, "Failed to load boss config: " + file.getName(), e);
            }
        }
    }

    /**
     * Saves a boss definition to a YAML file.
     *
     * @param definition the boss definition to save
     */
    public void saveBossConfig(BossDefinition definition) {
        File bossDir = getBossDirectory();
        // The id is used unchanged for the file name and lower-cased for the map key, as every
        // lookup lowercases its argument.
        File file = new File(bossDir, definition.getId() + ".yml");

        // Starts from an empty document, so the file ends up holding only what serialize writes,
        // replacing any earlier content.
        YamlConfiguration yaml = new YamlConfiguration();
        definition.serialize(yaml);

        try {
            yaml.save(file);
            String id = definition.getId().toLowerCase(Locale.ROOT);
            // The cache changes only after a successful write; on IOException any previous entry
            // stays as it was.
            bossConfigs.put(id, new BossConfig(id, yaml, file));
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save boss config: " + definition.getId(), e);
        }
    }

    /**
     * Deletes a boss configuration file.
     *
     * @param bossId the boss ID
     * @return true if deleted
     */
    public boolean deleteBossConfig(String bossId) {
        // The entry leaves the cache even when the file is missing or cannot be deleted; in those
        // cases false is returned, and a later reload picks up a file that still exists.
        BossConfig config = bossConfigs.remove(bossId.toLowerCase(Locale.ROOT));
        if (config != null && config.getFile().exists()) {
            return config.getFile().delete();
        }
        return false;
    }

    /**
     * Saves full arena configuration for a specific boss.
     */
    public boolean saveArenaConfig(String bossId, Location pos1, Location pos2, Location spectator) {
        BossConfig config = bossConfigs.get(bossId.toLowerCase(Locale.ROOT));
        if (config == null || !config.getFile().exists())
            return false;

        // Re-read from disk instead of using the cached document, so other keys in the file are
        // kept and the cached BossConfig is not changed in place.
        FileConfiguration yaml = YamlConfiguration.loadConfiguration(config.getFile());

        // Set to true even when all three locations are null.
        yaml.set("arena.enabled", true);
        if (pos1 != null) {
            // Only pos1 supplies the world name; pos2 and the spectator point are stored as bare
            // coordinates.
            yaml.set("arena.world", pos1.getWorld().getName());
            yaml.set("arena.pos1.x", pos1.getX());
            yaml.set("arena.pos1.y", pos1.getY());
            yaml.set("arena.pos1.z", pos1.getZ());
        }
        if (pos2 != null) {
            yaml.set("arena.pos2.x", pos2.getX());
            yaml.set("arena.pos2.y", pos2.getY());
            yaml.set("arena.pos2.z", pos2.getZ());
        }
        if (spectator != null) {
            yaml.set("arena.spectator.x", spectator.getX());
            yaml.set("arena.spectator.y", spectator.getY());
            yaml.set("arena.spectator.z", spectator.getZ());
        }

        // If both corners are set, we can even suggest an auto-spawn point
        if (pos1 != null && pos2 != null) {
            yaml.set("auto-spawn.enabled", true);
            yaml.set("auto-spawn.world", pos1.getWorld().getName());
            // Calculate center
            double cx = (pos1.getX() + pos2.getX()) / 2.0;
            // Example: corners (0, 64, 0) and (10, 70, 20) give an auto-spawn point of (5, 64,
            // 10).
            double cy = Math.min(pos1.getY(), pos2.getY()); // Lowest Y for ground level
            double cz = (pos1.getZ() + pos2.getZ()) / 2.0;
            yaml.set("auto-spawn.x", cx);
            yaml.set("auto-spawn.y", cy);
            yaml.set("auto-spawn.z", cz);
        }

        try {
            yaml.save(config.getFile());
            // Cached under the existing lower-cased id, with the new document, once the write has
            // succeeded.
            bossConfigs.put(config.getId(), new BossConfig(config.getId(), yaml, config.getFile()));
            return true;
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save arena config for: " + bossId, e);
            return false;
        }
    }

    /**
     * Updates a specific property in a boss's YAML file and reloads the cache.
     */
    public boolean updateBossProperty(String bossId, String path, Object value) {
        BossConfig config = bossConfigs.get(bossId.toLowerCase(Locale.ROOT));
        if (config == null || !config.getFile().exists())
            return false;

        // Reads the current file so that only the given path changes; a null value removes that
        // key.
        FileConfiguration yaml = YamlConfiguration.loadConfiguration(config.getFile());
        yaml.set(path, value);

        try {
            yaml.save(config.getFile());
            // Update cache immediately
            bossConfigs.put(config.getId(), new BossConfig(config.getId(), yaml, config.getFile()));
            return true;
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save property " + path + " for boss: " + bossId, e);
            return false;
        }
    }

    // --- Helpers ---

    public File getBossDirectory() {
        // Creates the folder and any missing parents on first use, so callers can list or write
        // into it.
        File dir = new File(plugin.getDataFolder(), "bosses");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void saveDefault(String resourceName) {
        File file = new File(plugin.getDataFolder(), resourceName);
        if (!file.exists()) {
            // Passing false means an existing file on disk is never overwritten.
            plugin.saveResource(resourceName, false);
        }
    }

    private void saveDefaultBoss() {
        File bossDir = getBossDirectory();
        // Each id must match a bundled resource under bosses/ with a .yml suffix.
        String[] bundledBosses = {
                "example_boss", "abyssal_warden", "void_walker", "frost_monarch",
                "infernal_titan", "illusion_master", "inferno_ghast", "magma_lord",
                "shadow_assassin", "sky_terror", "storm_wither", "the_behemoth",
                "toxic_alchemist"
        };

        for (String bossId : bundledBosses) {
            // Skip bosses whose file already exists
            File file = new File(bossDir, bossId + ".yml");
            if (!file.exists()) {
                try {
                    // A resource that cannot be extracted is logged as a warning, and the loop
                    // goes on with the next id.
                    plugin.saveResource("bosses/" + bossId + ".yml", false);
                    plugin.debug("Extracted default boss config: " + bossId);
                } catch (Exception e) {
                    plugin.getLogger().warning("Could not extract default boss: " + bossId + " — " + e.getMessage());
                }
            }
        }
    }

    // --- Getters ---

    public MainConfig getMainConfig() {
        return mainConfig;
    }

    public MessageConfig getMessageConfig() {
        return messageConfig;
    }

    public Map<String, BossConfig> getBossConfigs() {
        // A read-only view of the live map, so it shows later cache changes, but callers cannot
        // modify it.
        return Collections.unmodifiableMap(bossConfigs);
    }

    public Optional<BossConfig> getBossConfig(String id) {
        // The lookup is case-insensitive; it returns an empty Optional when no boss has that id.
        return Optional.ofNullable(bossConfigs.get(id.toLowerCase(Locale.ROOT)));
    }
}
