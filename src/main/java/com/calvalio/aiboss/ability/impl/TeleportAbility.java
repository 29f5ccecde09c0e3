/*
 * Moves the boss two blocks behind the target, with portal particles at the spot it leaves and the
 * spot it arrives.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

/** Teleports the boss behind the player target. */
public class TeleportAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Player target = ctx.getTarget();
        ParticleUtil.spawn(boss.getLocation(), Particle.PORTAL, 30);
        Location behind = target.getLocation().clone();
        // Steps back along the target's full look direction, including pitch.
        behind.add(behind.getDirection().multiply(-2));
        // Resetting Y removes the vertical part that pitch added, so the boss lands at the
        // target's height.
        behind.setY(target.getLocation().getY());
        // The copied yaw and pitch make the boss face the same way as the target, toward its back.
        boss.teleport(behind);
        // Reads the new location, since the teleport has already happened.
        ParticleUtil.spawn(boss.getLocation(), Particle.PORTAL, 30);
    }
}
