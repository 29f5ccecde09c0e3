package com.calvalio.aiboss.api;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.boss.BossDefinition;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.Location;

/**
 * Public API for CalvalioAIBoss.
 * All methods are static for convenience — call them from your own plugin or commands.
 * The plugin instance is obtained via {@link CalvalioAIBoss#getInstance()}; if it is not
 * available, the methods return empty results or do nothing.
 */
public final class CalvalioAIBossAPI {

    /**
     * Spawns the boss with the given definition ID at a specific location.
     *
     * @param bossId   the boss definition ID (e.g. "fire_dragon")
     * @param location the desired spawn location
     * @return the {@link ActiveBoss} wrapping the spawned entity, or empty if spawn failed
     */
    public static Optional<ActiveBoss> spawnBoss(String bossId, Location location) {
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        // Each method checks for a missing instance so callers get an empty result instead of an
        // exception.
        if (plugin == null) return Optional.empty();
        // The boss manager is not null-checked here. It must exist whenever the plugin instance
        // does.
        return plugin.getBossManager().spawnBoss(bossId, location);
    }

    /**
     * Returns all currently active bosses tracked by the plugin.
     *
     * @return the active boss instances
     */
    public static Collection<ActiveBoss> getActiveBosses() {
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        // List.of() is immutable, so callers must not modify the collection returned on this path.
        if (plugin == null) return List.of();
        return plugin.getBossManager().getActiveBosses();
    }

    /**
     * Finds the active boss wrapping the entity with the supplied UUID.
     *
     * @param entityId the UUID of the underlying entity
     * @return the {@link ActiveBoss} or empty if not a tracked boss
     */
    public static Optional<ActiveBoss> getBossByUUID(UUID entityId) {
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin == null) return Optional.empty();
        return plugin.getBossManager().getActiveBoss(entityId);
    }

    /**
     * Returns the boss definition for the given ID.
     *
     * @param bossId the boss ID string
     * @return the {@link BossDefinition} or empty if no such boss is loaded
     */
    public static Optional<BossDefinition> getBossDefinition(String bossId) {
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin == null) return Optional.empty();
        return plugin.getBossManager().getDefinition(bossId);
    }

    /**
     * Registers a custom ability type with the AbilityRegistry.
     *
     * @param id      type identifier (e.g. "my_magic_blast")
     * @param factory a {@code Supplier} that creates a new instance of the ability
     */
    public static void registerCustomAbility(String id, Supplier<Ability> factory) {
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin != null) {
            // Without a plugin instance the registration is dropped silently, and the caller is
            // not told.
            plugin.getAbilityRegistry().register(id, factory);
        }
    }
}
