/*
 * Throws the boss toward its target in an arc and checks once, 30 ticks later, whether it has
 * landed. Only then does it damage players around it and pop them upward. If the boss is still
 * airborne at that moment, or no longer exists, the landing hit is skipped.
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
import org.bukkit.util.Vector;

/**
 * Boss leaps through the air and lands dealing AoE on impact.
 * Simulates a swooping attack.
 */
public class LeapAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Player target = ctx.getTarget();
        Vector dir = target.getLocation().toVector().subtract(boss.getLocation().toVector()).normalize();
        // One and a half blocks per tick toward the target horizontally, plus 1.2 upward.
        boss.setVelocity(dir.multiply(1.5).setY(1.2));
        ParticleUtil.spawn(boss.getLocation(), Particle.CLOUD, 20);

        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), () -> {
            if (!boss.isValid()) return;
            if (boss.isOnGround()) {
                ParticleUtil.spawnCircle(boss.getLocation(), Particle.EXPLOSION, 4, 16);
                // Box of 4 by 2 by 4 around the landing point.
                for (Entity nearby : boss.getNearbyEntities(4, 2, 4)) {
                    if (nearby instanceof Player p) {
                        p.damage(config.getDamage(), boss);
                        // Replaces velocity with a straight upward 0.5.
                        p.setVelocity(new Vector(0, 0.5, 0));
                    }
                }
            }
        }, 30L);
    }
}
