/*
 * Draws block-particle rings around the boss, then hurts and lifts each player in an 8 by 3 by 8
 * box, with damage shrinking with distance.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/** Area damage falling off with distance + vertical knockup in an 8-block radius. */
public class EarthquakeAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return true; }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Location loc = boss.getLocation();

        // Radii are 1, 2.5, 4, 5.5 and 7; each ring gets eight points per block of radius, e.g. 20
        // at 2.5.
        for (double r = 1; r <= 8; r += 1.5) {
            ParticleUtil.spawnCircle(loc, Particle.BLOCK, r, (int)(r * 8));
        }

        for (Entity e : boss.getNearbyEntities(8, 3, 8)) {
            if (e instanceof Player p) {
                double dist = p.getLocation().distance(loc);
                // Linear falloff over ten blocks: at 5 blocks the factor is 0.5; box corners
                // beyond ten blocks give a non-positive factor and are skipped.
                double dmgFactor = 1.0 - (dist / 10.0);
                if (dmgFactor > 0) {
                    p.damage(config.getDamage() * dmgFactor, boss);
                    // Replaces velocity, which cancels horizontal motion.
                    p.setVelocity(new Vector(0, 0.4, 0));
                }
            }
        }
    }
}
