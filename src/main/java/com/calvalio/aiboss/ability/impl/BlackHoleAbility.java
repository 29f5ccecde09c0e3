/*
 * Runs a repeating four-tick pulse that draws portal particles around a fixed point one block
 * above the boss, tugs nearby players toward it and hurts those who get close. A separate delayed
 * task cancels the pulse once the configured duration has passed.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Pulls players towards the caster in a radius for a few seconds.
 */
public class BlackHoleAbility extends Ability {
    @Override
    public boolean canUse(AbilityContext ctx) {
        return true;
    }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Location center = boss.getLocation().add(0, 1, 0);
        // Duration becomes ticks, falling back to 60 when zero or negative; for example 3 gives 60
        // ticks, which is fifteen pulses at four ticks each.
        int ticks = (int) (config.getDuration() > 0 ? config.getDuration() * 20 : 60);
        final int[] counter = {0};

        BukkitTask task = Bukkit.getScheduler().runTaskTimer(CalvalioAIBoss.getInstance(), () -> {
            // The timer keeps firing until cancelled but does nothing once the boss is gone or the
            // tick budget is spent.
            if (!boss.isValid() || counter[0] >= ticks) return;
            counter[0] += 4;
            ParticleUtil.spawnCircle(center, Particle.PORTAL, 3, 20);
            ParticleUtil.spawn(center, Particle.REVERSE_PORTAL, 15, 0.5, 0.5, 0.5, 0.1);
            // The centre stays where the boss stood at cast time; the box has half-extents of 8 by
            // 4 by 8.
            for (Entity e : center.getWorld().getNearbyEntities(center, 8, 4, 8)) {
                if (e instanceof Player p) {
                    Vector pull = center.toVector().subtract(p.getLocation().toVector())
                            .normalize().multiply(0.3);
                    // The 0.3 pull is added to current velocity, so it builds up across pulses.
                    p.setVelocity(p.getVelocity().add(pull));
                    if (p.getLocation().distance(center) < 2) {
                        // Players within two blocks take a tenth of the configured damage on every
                        // pulse.
                        p.damage(config.getDamage() / 10.0, boss);
                    }
                }
            }
        }, 0L, 4L);

        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), task::cancel, ticks);
    }
}
