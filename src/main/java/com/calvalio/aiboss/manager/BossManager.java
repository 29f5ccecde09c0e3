package com.calvalio.aiboss.manager;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.config.BossConfig;
import com.calvalio.aiboss.events.BossDeathEvent;
import com.calvalio.aiboss.events.BossSpawnEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

/**
 * Central registry for all boss definitions and active boss instances.
 */
public final class BossManager {

    private final CalvalioAIBoss plugin;

    /** Boss definitions loaded from config files (cleared and refilled on load/reload). */
    private final Map<String, BossDefinition> definitions = new LinkedHashMap<>();

    /** Active boss instances indexed by entity UUID. */
    private final Map<UUID, ActiveBoss> activeBosses = new ConcurrentHashMap<>();

    public BossManager(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    // ─── Loading ─────────────────────────────────────────────────────────────

    /**
     * Loads all boss definitions from BossConfig objects.
     */
    public void loadBosses() {
        // Clearing before refilling drops definitions removed from config, including any added
        // through registerDefinition.
        definitions.clear();
        Map<String, BossConfig> configs = plugin.getConfigManager().getBossConfigs();
        for (Map.Entry<String, BossConfig> entry : configs.entrySet()) {
            try {
                BossConfig config = entry.getValue();
                BossDefinition def = BossDefinition.fromConfig(config);
                // Stored under the lower-cased id, as lookups lower-case the requested id.
                definitions.put(def.getId().toLowerCase(Locale.ROOT), def);
                plugin.debug("Registered boss definition: " + def.getId() + " ("
                        + def.getEntityType() + ", " + def.getMaxHealth() + " HP)");
            } catch (Exception e) {
                // A broken config is logged and skipped, and the remaining bosses still load.
                plugin.getLogger().log(Level.WARNING, "Failed to load boss: " + entry.getKey(), e);
            }
        }
    }

    /**
     * Reloads all boss definitions and arenas.
     * All active bosses are despawned first.
     *
     * @return Number of definitions loaded
     */
    public int reload() {
        // Despawn existing bosses to prevent stale config references
        despawnAll();
        // Reload all configs
        plugin.getConfigManager().reloadAll();
        // Reload boss definitions from fresh configs
        loadBosses();
        // Writes skeleton files deleted since, as the resource pack README promises
        plugin.getResourcePackGenerator().generate(definitions.values());
        // Re-register arenas
        if (plugin.getArenaManager() != null) {
            plugin.getArenaManager().reloadArenas();
        }
        // Counts only the definitions that loaded without error.
        return definitions.size();
    }

    // ─── Spawning ─────────────────────────────────────────────────────────────

    /**
     * Spawns a boss by its ID at a location.
     *
     * @param bossId   The boss ID (case-insensitive)
     * @param location The spawn location
     * @return An Optional containing the ActiveBoss, or empty if spawn failed
     */
    public Optional<ActiveBoss> spawnBoss(String bossId, Location location) {
        // Locale.ROOT keeps lower-casing independent of the server locale.
        BossDefinition def = definitions.get(bossId.toLowerCase(Locale.ROOT));
        if (def == null) {
            plugin.debug("Boss definition not found: " + bossId);
            return Optional.empty();
        }
        return spawnBoss(def, location);
    }

    /**
     * Spawns a boss from a definition at a location.
     *
     * @param def      The boss definition
     * @param location The spawn location
     * @return An Optional containing the ActiveBoss, or empty if spawn failed
     */
    public Optional<ActiveBoss> spawnBoss(BossDefinition def, Location location) {
        // A max of 0 or below disables the global cap. The caps are checked before the event
        // fires, so listeners never see a spawn that would be refused.
        int max = plugin.getConfigManager().getMainConfig().getMaxActiveBosses();
        if (max > 0 && activeBosses.size() >= max) {
            plugin.debug("Max active bosses reached: " + max);
            return Optional.empty();
        }

        // Check per-boss max instances
        if (def.getMaxInstances() > 0) {
            long currentInstances = activeBosses.values().stream()
                    .filter(ab -> ab.getDefinition().getId().equals(def.getId()))
                    .count();
            if (currentInstances >= def.getMaxInstances()) {
                plugin.debug("Max instances reached for boss: " + def.getId());
                return Optional.empty();
            }
        }

        // Fire spawn event (cancellable)
        BossSpawnEvent event = new BossSpawnEvent(def, location);
        Bukkit.getPluginManager().callEvent(event);
        // A cancelled event returns empty before anything is placed in the world.
        if (event.isCancelled()) return Optional.empty();

        // Spawn entity and register it as an active boss
        Mob entity = null;
        try {
            World world = location.getWorld();
            if (world == null) return Optional.empty();

            entity = (Mob) world.spawnEntity(location, def.getEntityType());
            ActiveBoss boss = new ActiveBoss(def, entity);

            activeBosses.put(entity.getUniqueId(), boss);
            plugin.getBossBarManager().createBar(boss);
            // An arena boss locks its registered arena after the configured delay, if still alive.
            if (def.isArenaEnabled() && plugin.getArenaManager() != null) {
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    if (boss.isAlive()) plugin.getArenaManager().activateArena(def.getId(), boss);
                }, plugin.getConfigManager().getMainConfig().getArenaLockDelay() * 20L);
            }
            plugin.debug("Spawned boss: " + def.getId() + " at " + location);
            return Optional.of(boss);

        } catch (Exception e) {
            // If a step after spawning throws, the spawned entity is removed from the world and from the
            // active bosses.
            if (entity != null && entity.isValid()) entity.remove();
            if (entity != null) activeBosses.remove(entity.getUniqueId());
            plugin.getLogger().log(Level.WARNING, "Failed to spawn boss: " + def.getId(), e);
            return Optional.empty();
        }
    }

    // ─── Despawning ───────────────────────────────────────────────────────────

    /**
     * Handles boss death: fires the death event, removes the bossbar and distributes loot.
     *
     * @param boss   The boss that died
     * @param killer The player who killed it (may be null)
     */
    public void removeBoss(ActiveBoss boss, Player killer) {
        // The boss is marked dead before anything else, so a second call (for example the deferred
        // cleanup from tickAll) returns here.
        if (boss.isDead()) return; // Prevent double-fire

        boss.markDead();
        // The boss is removed before the event fires, so listeners already see it as inactive.
        activeBosses.remove(boss.getUniqueId());

        // Fire death event
        BossDeathEvent event = new BossDeathEvent(boss, killer, boss.getDamageLeaderboard());
        Bukkit.getPluginManager().callEvent(event);

        // Clean up bossbar and loot
        plugin.getBossBarManager().removeBar(boss);
        // killer may be null when the entity died without a player kill.
        plugin.getLootManager().distributeLoot(boss, killer);

        plugin.debug("Boss died: " + boss.getDefinition().getId());
    }

    /**
     * Force-despawns a boss without giving loot.
     *
     * @param boss The boss to despawn
     */
    public void despawnBoss(ActiveBoss boss) {
        // Does not mark the boss dead and fires no death event, so no loot is given.
        activeBosses.remove(boss.getUniqueId());
        plugin.getBossBarManager().removeBar(boss);
        boss.despawn();
    }

    /** Despawns all active bosses. */
    public void despawnAll() {
        // Copy to avoid modifying the map while iterating it
        for (ActiveBoss boss : new ArrayList<>(activeBosses.values())) {
            despawnBoss(boss);
        }
        // Also drops any entries added while the loop ran.
        activeBosses.clear();
    }

    // ─── Ticking ──────────────────────────────────────────────────────────────

    /**
     * Ticks all active bosses. Bosses whose entity is no longer alive are
     * removed on the next server tick.
     */
    public void tickAll() {
        // Iterates the live concurrent map. Removal is deferred to a later tick, and the isDead
        // check inside stops duplicates when several ticks schedule cleanup for the same boss.
        for (ActiveBoss boss : activeBosses.values()) {
            if (!boss.isAlive()) {
                // Entity death without killer — handle cleanup
                Bukkit.getScheduler().runTask(plugin, () -> {
                    if (!boss.isDead()) removeBoss(boss, null);
                });
                continue;
            }
            try {
                boss.tick();
            } catch (Exception e) {
                // Never let one boss crash AI ticking for all bosses
                plugin.getLogger().log(Level.SEVERE,
                        "Error ticking boss: " + boss.getDefinition().getId(), e);
            }
        }
    }

    // ─── Admin ────────────────────────────────────────────────────────────────

    /**
     * Kills all active bosses matching the given ID (or all if "all" is used).
     *
     * @param bossId  Boss ID to kill, or "all" for all
     * @return Number of bosses killed
     */
    public int killBosses(String bossId) {
        List<ActiveBoss> toKill;
        // "all" matches case-insensitively, so a definition with id "all" cannot be killed on its
        // own.
        if ("all".equalsIgnoreCase(bossId)) {
            toKill = new ArrayList<>(activeBosses.values());
        } else {
            toKill = activeBosses.values().stream()
                    .filter(ab -> ab.getDefinition().getId().equalsIgnoreCase(bossId))
                    .toList();
        }
        // Goes through despawnBoss, so killed bosses fire no death event and drop no loot; an arena
        // unlocks as after the boss's death.
        for (ActiveBoss boss : toKill) {
            despawnBoss(boss);
            if (boss.getDefinition().isArenaEnabled() && plugin.getArenaManager() != null) {
                plugin.getArenaManager().onBossDeath(boss.getDefinition().getId());
            }
        }
        return toKill.size();
    }

    // ─── Lookups ─────────────────────────────────────────────────────────────

    /**
     * Finds an active boss by entity UUID.
     *
     * @param entityUUID The entity's UUID
     * @return Optional containing the ActiveBoss, or empty
     */
    public Optional<ActiveBoss> getActiveBoss(UUID entityUUID) {
        return Optional.ofNullable(activeBosses.get(entityUUID));
    }

    /** Returns an unmodifiable view of all active bosses. */
    public Collection<ActiveBoss> getActiveBosses() {
        // Live read-only view that reflects later spawns and removals.
        return Collections.unmodifiableCollection(activeBosses.values());
    }

    /**
     * Finds a boss definition by ID.
     *
     * @param id The boss ID (case-insensitive)
     * @return Optional containing the definition, or empty
     */
    public Optional<BossDefinition> getDefinition(String id) {
        return Optional.ofNullable(definitions.get(id.toLowerCase(Locale.ROOT)));
    }

    /** Returns all boss definitions. */
    public Collection<BossDefinition> getDefinitions() {
        // Live read-only view in insertion order. Iterating it while definitions change throws
        // ConcurrentModificationException, so copy it first.
        return Collections.unmodifiableCollection(definitions.values());
    }

    public int getDefinitionCount() { return definitions.size(); }
    public int getActiveCount() { return activeBosses.size(); }

    /**
     * Registers a definition programmatically.
     *
     * @param definition The definition to register
     */
    public void registerDefinition(BossDefinition definition) {
        // Lower-cased like the lookups. Replaces any definition with the same id.
        definitions.put(definition.getId().toLowerCase(Locale.ROOT), definition);
    }

    /**
     * Removes a definition programmatically.
     *
     * @param id The boss ID
     * @return True if removed
     */
    public boolean removeDefinition(String id) {
        return definitions.remove(id.toLowerCase(Locale.ROOT)) != null;
    }
}
