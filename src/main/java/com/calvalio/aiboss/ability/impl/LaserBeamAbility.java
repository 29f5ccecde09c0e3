/*
 * Redraws an end-rod line between the boss's and the target's eyes every two ticks, so the beam
 * tracks both as they move, and hurts the target on every fifth pulse. A delayed task cancels the
 * repeating one after the duration.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Draws a particle laser line from the boss to the player for a brief duration,
 * damaging the target every 10 ticks.
 */
public class LaserBeamAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Player target = ctx.getTarget();
        // Defaults to 40 ticks when no positive duration is set.
        int ticks = (int)(config.getDuration() > 0 ? config.getDuration() * 20 : 40);
        final int[] counter = {0};

        BukkitTask task = Bukkit.getScheduler().runTaskTimer(CalvalioAIBoss.getInstance(), () -> {
            // Returning early leaves the timer idle until the cancel task fires.
            if (!boss.isValid() || !target.isValid() || counter[0] >= ticks) return;
            // The counter tracks elapsed ticks; with 40 ticks it reaches 10, 20, 30 and 40, so the
            // target takes four hits of a fifth of the damage.
            counter[0] += 2;
            Location start = boss.getEyeLocation();
            Location end = target.getEyeLocation();
            ParticleUtil.spawnLine(start, end, Particle.END_ROD, 3);
            if (counter[0] % 10 == 0) target.damage(config.getDamage() / 5.0, boss);
        }, 0L, 2L);

        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), task::cancel, ticks);
    }
}
