/*
 * Runs a timed spin attack centred on the boss. One repeating task fires every 5 ticks, drawing a
 * ring of sweep particles and damaging each player close by. A second, delayed task cancels the
 * repeater once the duration has passed.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class WhirlwindAbility extends Ability {

    @Override
    public boolean canUse(AbilityContext ctx) { return true; }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        // Duration is in seconds at 20 ticks each, so 2.5 s gives 50 ticks; zero or below falls
        // back to 60 ticks.
        int ticks = (int)(config.getDuration() > 0 ? config.getDuration() * 20 : 60);
        // A one-element array lets the lambda change the count across runs.
        int[] counter = {0};

        BukkitTask task = Bukkit.getScheduler().runTaskTimer(
                CalvalioAIBoss.getInstance(),
                () -> {
                    if (!boss.isValid() || counter[0] >= ticks) return;
                    counter[0] += 5;

                    double radius = 4.0;

                    // Spawn swirl particles
                    ParticleUtil.spawnCircle(
                            boss.getLocation().add(0, 0.5, 0), Particle.SWEEP_ATTACK, radius, 12);

                    // Damage nearby players
                    for (Entity e : boss.getNearbyEntities(radius, 2, radius)) {
                        if (e instanceof Player p) {
                            // Each pulse deals a quarter of the configured damage. With 60 ticks
                            // the counter passes 0, 5, … 55, which gives 12 pulses.
                            p.damage(config.getDamage() / 4.0, boss);
                        }
                    }
                },
                0L, 5L);

        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), task::cancel, ticks);
    }
}
