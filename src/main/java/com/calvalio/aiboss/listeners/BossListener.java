package com.calvalio.aiboss.listeners;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.util.LocationUtil;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Handles boss death, drop suppression, dodging and custom health tracking.
 */
public final class BossListener implements Listener {

    private final CalvalioAIBoss plugin;

    public BossListener(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Intercept boss death – suppress vanilla drops,
     * broadcast death message, notify auto-spawn manager, fire arena death.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        Optional<ActiveBoss> bossOpt = plugin.getBossManager().getActiveBoss(entity.getUniqueId());
        if (bossOpt.isEmpty()) return;

        ActiveBoss boss  = bossOpt.get();
        Player killer    = entity.getKiller();

        // Suppress vanilla drops
        event.getDrops().clear();
        event.setDroppedExp(0);

        // Remove boss from registry
        plugin.getBossManager().removeBoss(boss, killer);

        // Notify auto-spawn manager
        plugin.getAutoSpawnManager().recordBossDeath(boss.getDefinition());

        // Death message
        String bossName = boss.getDefinition().getDisplayName();
        if (killer != null) {
            MessageUtil.broadcast(
                    plugin.getConfigManager().getMessageConfig().getRaw("death.boss-killed-by"),
                    Map.of("boss", bossName, "player", killer.getName())
            );
        } else {
            MessageUtil.broadcast(
                    plugin.getConfigManager().getMessageConfig().getRaw("death.boss-killed"),
                    Map.of("boss", bossName)
            );
        }

        // Top-damage leaderboard
        List<Map.Entry<UUID, Double>> leaderboard = boss.getDamageLeaderboard();
        int rank = 1;
        for (Map.Entry<UUID, Double> entry : leaderboard) {
            // At most five lines, ranks 1 to 5. Players no longer online are shown as "Unknown".
            if (rank > 5) break;
            Player p = Bukkit.getPlayer(entry.getKey());
            String playerName = p != null ? p.getName() : "Unknown";
            MessageUtil.broadcast(
                    plugin.getConfigManager().getMessageConfig().getRaw("death.top-damage"),
                    Map.of("rank", String.valueOf(rank), "player", playerName,
                            "damage", String.format("%.0f", entry.getValue()))
            );
            rank++;
        }

        // Arena death notification
        if (boss.getDefinition().isArenaEnabled()) {
            plugin.getArenaManager().onBossDeath(boss.getDefinition().getId());
        }
    }

    /**
     * Cancel damage if dodge check passes (boss dodges the hit).
     * Also tracks the true damage amount against our custom health system.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBossDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;

        Optional<ActiveBoss> bossOpt = plugin.getBossManager().getActiveBoss(entity.getUniqueId());
        if (bossOpt.isEmpty()) return;

        ActiveBoss boss = bossOpt.get();

        // Dodge check
        double dodgeChance = boss.getDefinition().getDodgeChance();
        // Dodge chance is a fraction. Math.random() is in [0,1), so 0.25 cancels about one hit in
        // four and 1.0 cancels every hit.
        if (dodgeChance > 0 && Math.random() <= dodgeChance) {
            event.setCancelled(true);
            // Dodge visual
            Location loc = entity.getLocation();
            entity.getWorld().playSound(loc, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1.5f);
            // loc.add changes loc itself, so the dodge target below is computed from a point one
            // block higher.
            entity.getWorld().spawnParticle(Particle.PORTAL, loc.add(0,1,0), 20, 0.5, 0.5, 0.5, 0.1);

            // Teleport boss slightly
            double angle = Math.random() * Math.PI * 2;
            // A point 3 blocks away in a random direction. If findSafe returns null, the boss
            // stays where it is.
            Location dodgeLoc = loc.clone().add(Math.cos(angle) * 3, 0, Math.sin(angle) * 3);
            Location safeDodge = LocationUtil.findSafe(dodgeLoc, 2);
            if (safeDodge != null) entity.teleport(safeDodge);

            if (event.getDamager() instanceof Player p) {
                MessageUtil.send(p, "<gray><i>The boss dodged your attack!</i></gray>");
            }
            return;
        }

        // Deduct from custom health pool here to ensure deterministic death
        double finalDamage = event.getFinalDamage();
        boss.takeCustomDamage(finalDamage);

        if (boss.getCurrentHealth() <= 0) {
            // With the custom pool empty, vanilla damage is made lethal. The next-tick
            // setHealth(0) covers a hit that still left the entity alive.
            event.setDamage(999999); // Let Minecraft kill it
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (entity.isValid() && !entity.isDead()) entity.setHealth(0);
            });
        } else {
            // Cap vanilla damage so the entity keeps at least 0.5 HP while still playing the hurt effect
            event.setDamage(Math.min(finalDamage, Math.max(0.1, entity.getHealth() - 0.5)));
            // Runs on the next tick, after vanilla has applied the capped damage.
            Bukkit.getScheduler().runTask(plugin, boss::syncHealth);
        }
    }
}
