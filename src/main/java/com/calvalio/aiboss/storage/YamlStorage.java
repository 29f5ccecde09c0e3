package com.calvalio.aiboss.storage;

import com.calvalio.aiboss.CalvalioAIBoss;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Small persistent key-value store in data.yml in the plugin's data folder. Every change is saved
 * at once, so values such as respawn timers survive a restart.
 */
public final class YamlStorage {

    private final CalvalioAIBoss    plugin;
    private final File              file;
    private final YamlConfiguration data;

    public YamlStorage(CalvalioAIBoss plugin) {
        this.plugin = plugin;
        this.file   = new File(plugin.getDataFolder(), "data.yml");
        // A missing file loads as an empty configuration and is written on the first change.
        this.data   = YamlConfiguration.loadConfiguration(file);
    }

    public long getLong(String path, long def) {
        return data.getLong(path, def);
    }

    public void setLong(String path, long value) {
        data.set(path, value);
        save();
    }

    public void remove(String path) {
        // Setting null removes the key.
        data.set(path, null);
        save();
    }

    private void save() {
        try {
            data.save(file);
        } catch (IOException e) {
            // The change stays in memory, so it still holds until the next restart.
            plugin.getLogger().log(Level.SEVERE, "Failed to save " + file.getName(), e);
        }
    }
}
