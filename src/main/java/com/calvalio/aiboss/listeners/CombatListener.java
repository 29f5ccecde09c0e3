/*
 * Three handlers on the entity damage event act around bosses, each recognising a boss through the
 * boss manager's lookup by entity UUID. At HIGH priority, an arrow hitting a boss may be
 * cancelled, and the boss sidesteps. At MONITOR, a hit that stands is credited to the attacking
 * player or player shooter, and a boss's hit on a player is scaled by its current phase's damage
 * multiplier.
 */
package com.calvalio.aiboss.listeners;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.phase.PhaseDefinition;
import com.calvalio.aiboss.util.ParticleUtil;

import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Handles AI combat-related events:
 * - Player damage tracking
 * - Arrow dodge chance
 * - Phase-based damage multiplier
 */
public final class CombatListener implements Listener {

    private final CalvalioAIBoss plugin;

    public CombatListener(CalvalioAIBoss plugin) {
        this.plugin = plugin;
    }

    /**
     * Track damage dealt to the boss by players.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBossDamaged(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        Optional<ActiveBoss> bossOpt = plugin.getBossManager().getActiveBoss(entity.getUniqueId());
        if (bossOpt.isEmpty()) return;

        ActiveBoss boss = bossOpt.get();
        
        // Track damage dealt by player
        Player damager = null;
        // A projectile hit is credited to its shooter when that shooter is a player; damage from
        // mobs or non-player shooters is not recorded.
        if (event.getDamager() instanceof Player p) {
            damager = p;
        } else if (event.getDamager() instanceof Projectile proj
                && proj.getShooter() instanceof Player p) {
            damager = p;
        }

        // Records what the hit took from the custom health pool, not the vanilla damage that
        // BossListener capped or made lethal.
        if (damager != null) {
            boss.recordDamage(damager, boss.getLastDamageTaken());
        }
    }

    /**
     * Cancel arrow hits based on dodge chance.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBossHitByArrow(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        // Only Arrow damagers count, so other projectiles are never dodged here.
        if (!(event.getDamager() instanceof Arrow)) return;

        Optional<ActiveBoss> bossOpt = plugin.getBossManager().getActiveBoss(entity.getUniqueId());
        if (bossOpt.isEmpty()) return;

        // The chance is one global config value, not set per boss. nextDouble is in [0, 1), so 0
        // never dodges and 1 or more always dodges; example: 0.25 cancels about one arrow in four.
        double dodgeChance = plugin.getConfigManager().getMainConfig().getArrowDodgeChance();
        if (ThreadLocalRandom.current().nextDouble() < dodgeChance) {
            // This handler runs at HIGH, before HIGHEST handlers with ignoreCancelled, so a dodged
            // arrow is cancelled before any custom health is deducted, and the MONITOR damage
            // tracking above skips it.
            event.setCancelled(true);

            // Dodge effect
            Location loc = entity.getLocation();
            double angle = ThreadLocalRandom.current().nextDouble() * 2 * Math.PI;
            // Shifts the location 1.5 blocks in a random horizontal direction; the same Location
            // object then places the particles, so they appear where the boss lands.
            loc.add(Math.cos(angle) * 1.5, 0, Math.sin(angle) * 1.5);
            entity.teleport(loc);
            ParticleUtil.spawn(loc, Particle.SWEEP_ATTACK, 5);
            plugin.debug("Boss " + bossOpt.get().getDefinition().getId() + " dodged an arrow!");
        }
    }

    /**
     * Apply phase-based damage multiplier when boss attacks.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBossAttackPlayer(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof LivingEntity entity)) return;
        if (!(event.getEntity() instanceof Player)) return;

        Optional<ActiveBoss> bossOpt = plugin.getBossManager().getActiveBoss(entity.getUniqueId());
        if (bossOpt.isEmpty()) return;

        ActiveBoss boss = bossOpt.get();
        PhaseDefinition phase = boss.getCurrentPhase();
        // With no phase, or a multiplier of exactly 1.0, damage is unchanged. Example: 8 damage
        // with a multiplier of 1.5 becomes 12.
        if (phase != null && phase.getDamageMultiplier() != 1.0) {
            event.setDamage(event.getDamage() * phase.getDamageMultiplier());
        }
    }
}
