/*
 * Hurts the target for the configured damage, heals the boss through its wrapper for half that
 * amount, and shows hearts at the boss plus a dust line from target to boss.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Particle;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

/**
 * Drains life from the target and heals the boss for half the damage dealt.
 */
public class LifeStealAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Player target = ctx.getTarget();

        target.damage(config.getDamage(), boss);
        // The heal is half the configured value, e.g. 8 damage heals 4, however much the target
        // actually lost.
        ctx.getBoss().heal(config.getDamage() * 0.5);

        ParticleUtil.spawn(boss.getLocation().add(0, 1, 0), Particle.HEART, 8);
        ParticleUtil.spawnLine(target.getLocation().add(0, 1, 0),
                boss.getLocation().add(0, 1, 0), Particle.DUST, 4);
    }
}
