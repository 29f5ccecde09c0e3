/*
 * Launches a non-incendiary fireball from the boss toward the target, with blast strength tied to
 * the configured damage.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;

import org.bukkit.entity.Fireball;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/** Boss shoots a fireball at the target which explodes on impact. */
public class FireballAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Player target = ctx.getTarget();
        // Aiming eye to eye follows height differences; the direction is then scaled to 1.5 as the
        // launch velocity.
        Vector dir = target.getEyeLocation().toVector()
                .subtract(boss.getEyeLocation().toVector()).normalize();
        Fireball fireball = boss.launchProjectile(Fireball.class,
                dir.multiply(1.5));
        // Yield is a fifth of the damage, e.g. 10 damage gives a yield of 2.
        fireball.setYield((float) config.getDamage() / 5.0f);
        fireball.setIsIncendiary(false);
    }
}
