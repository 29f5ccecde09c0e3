/*
 * Plays a ground burst around the boss and deals the configured damage to every player in a 5 by 3
 * by 5 box, launching each outward and upward.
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

/** Slams the ground dealing AoE damage to all nearby players. */
public class GroundSlamAbility extends Ability {
    /**
     * Always usable, even with no target.
     */
    @Override public boolean canUse(AbilityContext ctx) { return true; }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Location loc = boss.getLocation();
        ParticleUtil.spawnCircle(loc, Particle.EXPLOSION, 5, 24);
        ParticleUtil.spawn(loc, Particle.BLOCK, 40, 3, 0.1, 3, 0.1);
        for (Entity nearby : boss.getNearbyEntities(5, 3, 5)) {
            if (nearby instanceof Player p) {
                p.damage(config.getDamage(), boss);
                // Horizontal speed is 1.5 away from the boss's position, and the vertical part is
                // replaced by a fixed 0.6 lift; the result replaces current velocity.
                Vector kb = p.getLocation().toVector().subtract(loc.toVector())
                        .normalize().multiply(1.5).setY(0.6);
                p.setVelocity(kb);
            }
        }
    }
}
