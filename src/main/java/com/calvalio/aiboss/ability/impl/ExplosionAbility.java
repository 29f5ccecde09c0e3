/*
 * Marks the target's position at cast time with a growing flame ring and a rising note every five
 * ticks. After 40 ticks it stops that warning, sets off a zero-power explosion and applies the
 * configured damage and an outward launch to players in a 5 by 3 by 5 box. Players who leave the
 * marked spot before then avoid the blast.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/** Creates a delayed explosion at the player's location after a charge-up period. */
public class ExplosionAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        // Cloned so the mark stays put while the player moves.
        Location target = ctx.getTarget().getLocation().clone();

        // Warning flash
        final int[] counter = {0};
        BukkitTask warning = Bukkit.getScheduler().runTaskTimer(CalvalioAIBoss.getInstance(), () -> {
            counter[0] += 5;
            // Radius grows 0.25 per pulse: 3.25 on the first, 3.5 on the second; the pitch climbs
            // 0.1 per pulse from 0.6.
            ParticleUtil.spawnCircle(target, Particle.FLAME, 3 + counter[0] * 0.05, 16);
            target.getWorld().playSound(target, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 0.5f + counter[0] * 0.02f);
        }, 0L, 5L);

        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), () -> {
            warning.cancel();
            // Zero power gives the explosion's look and sound; the damage comes from the loop
            // below.
            target.getWorld().createExplosion(target, 0f);
            ParticleUtil.spawn(target, Particle.EXPLOSION_EMITTER, 3);
            for (Entity e : target.getWorld().getNearbyEntities(target, 5, 3, 5)) {
                if (e instanceof Player p) {
                    p.damage(config.getDamage(), boss);
                    // Knockback away from explosion; a player on the centre has no direction, only the lift.
                    Vector kb = p.getLocation().toVector().subtract(target.toVector());
                    if (kb.lengthSquared() > 0) kb.normalize();
                    // Y is overwritten with 0.5 after normalizing, so the horizontal push is at
                    // most one block per tick.
                    p.setVelocity(kb.setY(0.5));
                }
            }
        }, 40L); // 2-second warning
    }
}
