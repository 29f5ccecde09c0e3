package com.calvalio.aiboss.arena;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Holds at most one arena per boss ID. A later registration for the same ID replaces the earlier
 * one.
 */
public final class ArenaManager {

    private final CalvalioAIBoss      plugin;
    private final Map<String, Arena> arenas = new HashMap<>();

    public ArenaManager(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Populates the arena registry from all currently loaded boss definitions.
     * For every definition with the arena enabled, this method:
     * <ol>
     *   <li>Resolves the target world from {@code world}.</li>
     *   <li>Builds an {@link ArenaRegion} from {@code pos1} / {@code pos2}.</li>
     *   <li>Builds the spectator spawn from {@code spectator} (defaults to
     *       the centre of the region if that key is absent).</li>
     *   <li>Registers the resulting {@link Arena} into the manager.</li>
     * </ol>
     */
    public void loadArenas() {
        if (plugin.getBossManager() == null) return;

        for (BossDefinition def : plugin.getBossManager().getDefinitions()) {
            if (!def.isArenaEnabled()) continue;

            Map<String, Object> arenaConfig = def.getArenaConfig();
            // Definitions that enable the arena but give no arena settings are skipped without a
            // warning.
            if (arenaConfig == null || arenaConfig.isEmpty()) continue;

            // Resolve world
            String worldName = String.valueOf(arenaConfig.getOrDefault("world", "world"));
            World world = Bukkit.getWorld(worldName);
            if (world == null) {
                plugin.getLogger().warning("[ArenaManager] World '" + worldName
                        + "' not found for boss arena '" + def.getId()
                        + "'. Arena will not be registered. Ensure the world is loaded.");
                continue;
            }

            try {
                // Parse pos1 and pos2
                double x1 = toDouble(arenaConfig.getOrDefault("pos1.x", 0));
                double y1 = toDouble(arenaConfig.getOrDefault("pos1.y", 0));
                double z1 = toDouble(arenaConfig.getOrDefault("pos1.z", 0));
                double x2 = toDouble(arenaConfig.getOrDefault("pos2.x", 0));
                double y2 = toDouble(arenaConfig.getOrDefault("pos2.y", 0));
                double z2 = toDouble(arenaConfig.getOrDefault("pos2.z", 0));

                Location pos1 = new Location(world, x1, y1, z1);
                Location pos2 = new Location(world, x2, y2, z2);
                ArenaRegion region = new ArenaRegion(pos1, pos2);

                // Parse spectator spawn (optional — defaults to centre of region)
                double specX = toDouble(arenaConfig.getOrDefault("spectator.x", (x1 + x2) / 2.0));
                double specY = toDouble(arenaConfig.getOrDefault("spectator.y", (y1 + y2) / 2.0));
                double specZ = toDouble(arenaConfig.getOrDefault("spectator.z", (z1 + z2) / 2.0));
                Location spectatorSpawn = new Location(world, specX, specY, specZ);

                Arena arena = new Arena(def.getId(), region, spectatorSpawn);
                registerArena(arena);

                plugin.debug("Registered arena for boss: " + def.getId() + " in world: " + worldName);

            } catch (Exception e) {
                plugin.getLogger().warning("[ArenaManager] Failed to load arena for boss '"
                        + def.getId() + "': " + e.getMessage());
            }
        }

        plugin.getLogger().info("[ArenaManager] Loaded " + arenas.size() + " arena(s).");
    }

    /**
     * Reloads all arenas by resetting and clearing the current registry and re-reading boss definitions.
     */
    public void reloadArenas() {
        // Resetting before clearing drops the boss links and participants of Arena objects that
        // callers may still hold.
        resetAll();
        arenas.clear();
        loadArenas();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static double toDouble(Object value) {
        // Unparseable values, including null (which becomes the string "null"), turn into 0.0
        // instead of failing the load.
        if (value instanceof Number n) return n.doubleValue();
        try { return Double.parseDouble(String.valueOf(value)); } catch (NumberFormatException e) { return 0.0; }
    }


    public void registerArena(Arena arena) {
        arenas.put(arena.getBossId(), arena);
    }

    /**
     * Activates the arena for the linked boss.
     */
    public void activateArena(String bossId, ActiveBoss boss) {
        Arena arena = arenas.get(bossId);
        if (arena == null) return;
        // Only players inside the region at activation become participants. Players who enter
        // later are not added here.
        arena.activate(boss);

        // Notify and track all players currently in region
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (arena.getRegion().contains(p.getLocation())) {
                arena.addParticipant(p);
                MessageUtil.sendConfig(p, "arena.locked");
            }
        }
    }

    public void onBossDeath(String bossId) {
        Arena arena = arenas.get(bossId);
        // Repeat calls do nothing, because complete() sets COMPLETED and isActive is then false.
        if (arena == null || !arena.isActive()) return;

        arena.complete();
        // The config value is in seconds and the scheduler counts ticks at 20 per second, so 5
        // seconds become 100 ticks.
        int delay = plugin.getConfigManager().getMainConfig().getArenaUnlockDelay() * 20;
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // An arena activated again by a new spawn of the boss before the delay keeps its fight.
            if (arena.getState() != Arena.State.COMPLETED) return;
            // Offline participants get no message, but reset still removes them.
            for (UUID uuid : arena.getParticipants()) {
                Player p = Bukkit.getPlayer(uuid);
                if (p != null) MessageUtil.sendConfig(p, "arena.unlocked");
            }
            arena.reset();
        }, delay);
    }

    /**
     * Called when all players in an arena are dead — despawns boss and resets arena.
     */
    public void onAllPlayersDead(Arena arena) {
        if (!arena.isActive()) return;
        // Despawn boss
        ActiveBoss boss = arena.getLinkedBoss();
        // The linked boss is despawned before any players are moved.
        if (boss != null) plugin.getBossManager().despawnBoss(boss);

        // Return players to spectator spawn
        for (UUID uuid : arena.getParticipants()) {
            Player p = Bukkit.getPlayer(uuid);
            // Offline participants are skipped and stay where they were.
            if (p != null && arena.getSpectatorSpawn() != null) {
                p.teleport(arena.getSpectatorSpawn());
                MessageUtil.sendConfig(p, "arena.reset");
            }
        }
        arena.reset();
    }

    public Optional<Arena> getArenaForPlayer(UUID playerUUID) {
        // Only ACTIVE arenas count. If a player is listed in several arenas, the first one in
        // HashMap iteration order is returned.
        return arenas.values().stream()
                .filter(a -> a.isActive() && a.isParticipant(playerUUID))
                .findFirst();
    }

    public Optional<Arena> getArena(String bossId) {
        return Optional.ofNullable(arenas.get(bossId));
    }

    public boolean isInArena(UUID playerUUID) {
        return arenas.values().stream().anyMatch(a -> a.isActive() && a.isParticipant(playerUUID));
    }

    public void resetAll() {
        arenas.values().forEach(Arena::reset);
    }
}
