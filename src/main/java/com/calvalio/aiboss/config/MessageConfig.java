package com.calvalio.aiboss.config;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Wrapper around messages.yml. After a reload ConfigManager builds a new MessageConfig, so an
 * instance kept from before keeps the old messages.
 */
public final class MessageConfig {

    private final FileConfiguration config;

    public MessageConfig(FileConfiguration config) {
        this.config = config;
    }

    /**
     * The raw MiniMessage text at {@code path}. A missing key gives a visible text naming it, so
     * a gap in messages.yml shows in game instead of an empty line.
     */
    public String getRaw(String path) {
        String raw = config.getString(path);
        return raw != null ? raw : "<red>Missing message: " + path + "</red>";
    }
}
