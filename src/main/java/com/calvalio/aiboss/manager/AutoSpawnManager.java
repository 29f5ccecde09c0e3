package com.calvalio.aiboss.manager;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.util.LocationUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitTask;

/**
 * Drives timed respawns. Once a second it checks each auto-spawn definition against its stored
 * death time and spawns the boss once the delay has passed.
 */
public class AutoSpawnManager {
    private final CalvalioAIBoss plugin;
    private BukkitTask task;

    public AutoSpawnManager(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Cancels any running timer first, so calling start twice still leaves exactly one
        // repeating task.
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }

        // Run check every second
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L, 20L);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void tick() {
        // Iterates a copy because the registry view is live, and changing it during iteration
        // would throw.
        for (BossDefinition def : new ArrayList<>(plugin.getBossManager().getDefinitions())) {
            if (!def.isAutoSpawnEnabled()) continue;

            // Check max instances
            long currentInstances = plugin.getBossManager().getActiveBosses().stream()
                    .filter(ab -> ab.getDefinition().getId().equals(def.getId()))
                    .count();

            // Here a max of 0 or below means one instance, while spawnBoss treats it as unlimited.
            int maxAllowed = def.getMaxInstances() > 0 ? def.getMaxInstances() : 1; // Auto spawn defaults to 1 if not specified
            if (currentInstances >= maxAllowed) continue;

            // Check death time (read from storage)
            String path = "autospawn." + def.getId().toLowerCase(Locale.ROOT) + ".death_time";
            long deathTime = plugin.getStorage().getLong(path, 0L);

            // Zero means no time is stored. A new definition therefore waits a full delay before
            // its first spawn instead of spawning at once.
            if (deathTime == 0L) {
                // First time tracking this boss or it hasn't died recently.
                // Initialize the death time to now so it spawns after the full delay.
                plugin.getStorage().setLong(path, System.currentTimeMillis());
                continue;
            }

            // Integer division truncates, so 59,999 ms counts as 59 s. A 60 s delay fires on the
            // first tick after 60,000 ms.
            long elapsedSeconds = (System.currentTimeMillis() - deathTime) / 1000L;
            if (elapsedSeconds >= def.getAutoSpawnDelay()) {
                spawnAutoBoss(def, path);
            }
        }
    }

    private void spawnAutoBoss(BossDefinition def, String storagePath) {
        World world = Bukkit.getWorld(def.getAutoSpawnWorld());
        if (world == null) {
            plugin.getLogger().warning("Auto-spawn failed for " + def.getId() + ": World '" + def.getAutoSpawnWorld() + "' not found.");
            return;
        }

        Location center = new Location(world, def.getAutoSpawnX(), def.getAutoSpawnY(), def.getAutoSpawnZ());
        Location safeLoc = LocationUtil.findSafeVertical(center, 5);
        
        // Force chunk load
        if (!safeLoc.getChunk().isLoaded()) {
            safeLoc.getChunk().load();
        }

        // A failed spawn restarts the full delay instead of retrying every second.
        Optional<ActiveBoss> bossOpt = plugin.getBossManager().spawnBoss(def, safeLoc);
        if (bossOpt.isPresent()) {
            // Successfully spawned, clear the death time so the cycle restarts when it dies again
            plugin.getStorage().remove(storagePath);
            plugin.debug("Auto-spawned " + def.getId() + " at " + safeLoc.getBlockX() + "," + safeLoc.getBlockY() + "," + safeLoc.getBlockZ());
        } else {
            // Failed to spawn (e.g. max active bosses reached), reset timer to try again later.
            plugin.getStorage().setLong(storagePath, System.currentTimeMillis());
        }
    }

    /**
     * Stores the time the respawn delay counts from. The key must match the path built in tick.
     */
    public void recordBossDeath(BossDefinition def) {
        if (!def.isAutoSpawnEnabled()) return;

        String path = "autospawn." + def.getId().toLowerCase(Locale.ROOT) + ".death_time";
        plugin.getStorage().setLong(path, System.currentTimeMillis());
        plugin.debug("Recorded death for auto-spawn boss: " + def.getId() + ". Will respawn in " + def.getAutoSpawnDelay() + "s.");
    }
}
