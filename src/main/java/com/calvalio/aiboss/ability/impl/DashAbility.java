/*
 * Launches the boss toward its current target and puffs cloud particles at the spot it leaves;
 * offered only when a target exists.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Particle;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/** Dashes the boss toward its player target at high speed. */
public class DashAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Player target = ctx.getTarget();
        // A unit vector toward the target, scaled to 2 blocks per tick, replaces the boss's
        // velocity rather than adding to it.
        Vector dir = target.getLocation().toVector().subtract(boss.getLocation().toVector()).normalize().multiply(2.0);
        boss.setVelocity(dir);
        ParticleUtil.spawn(boss.getLocation(), Particle.CLOUD, config.getParticleCount());
    }
}
