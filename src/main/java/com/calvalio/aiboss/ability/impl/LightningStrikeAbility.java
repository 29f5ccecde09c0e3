/*
 * Strikes a lightning bolt at the target's feet, then applies the configured damage directly,
 * credited to the boss.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;

import org.bukkit.World;
import org.bukkit.entity.Player;

/** Summons a lightning bolt on the target location, dealing direct damage. */
public class LightningStrikeAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Player target = ctx.getTarget();
        World world = target.getWorld();
        // This is the damaging strike, not the effect-only one, so the bolt's own harm adds to the
        // damage below.
        world.strikeLightning(target.getLocation());
        target.damage(config.getDamage(), ctx.getBoss().getEntity());
    }
}
