/*
 * Makes the boss invulnerable at once and draws an end-rod ring around its chest every five ticks.
 * After the duration it cancels the ring and clears the flag if the boss still exists.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.entity.Mob;
import org.bukkit.scheduler.BukkitTask;

/**
 * Boss becomes invulnerable for a brief period by spawning a visual shield.
 * The actual invulnerability uses the invulnerability flag on the Mob.
 */
public class ShieldAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return true; }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        // Set before any scheduling, so protection starts this tick.
        boss.setInvulnerable(true);

        // Defaults to 60 ticks, which is twelve ring pulses.
        int ticks = (int)(config.getDuration() > 0 ? config.getDuration() * 20 : 60);
        final int[] counter = {0};

        BukkitTask task = Bukkit.getScheduler().runTaskTimer(CalvalioAIBoss.getInstance(), () -> {
            if (!boss.isValid() || counter[0] >= ticks) return;
            counter[0] += 5;
            // Location is read on each pulse, so the ring follows the boss.
            ParticleUtil.spawnCircle(boss.getLocation().add(0, 1, 0), Particle.END_ROD, 2, 16);
        }, 0L, 5L);

        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), () -> {
            task.cancel();
            // Skipped when the boss no longer exists.
            if (boss.isValid()) boss.setInvulnerable(false);
        }, ticks);
    }
}
