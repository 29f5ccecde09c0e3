/*
 * Plays a low dragon growl and rings explosion particles around the boss. Every player in a 6 by 3
 * by 6 box gets an outward knockback and Slowness.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/** Roar knocks nearby players back and slows them. */
public class RoarAbility extends Ability {
    /**
     * Usable without a target.
     */
    @Override public boolean canUse(AbilityContext ctx) { return true; }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Location loc = boss.getLocation();
        // Volume 2 widens the hearing range; pitch 0.5 lowers the growl.
        boss.getWorld().playSound(loc, Sound.ENTITY_ENDER_DRAGON_GROWL, 2.0f, 0.5f);
        ParticleUtil.spawnCircle(loc, Particle.EXPLOSION, 6, 20);
        for (Entity e : boss.getNearbyEntities(6, 3, 6)) {
            if (e instanceof Player p) {
                // Horizontal speed is 2.0 away from the boss, with the vertical part replaced by
                // 0.5; this overwrites current velocity.
                Vector kb = p.getLocation().toVector().subtract(loc.toVector())
                        .normalize().multiply(2.0).setY(0.5);
                p.setVelocity(kb);
                // Amplifier 1 means Slowness II, lasting 40 ticks.
                p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 1));
            }
        }
    }
}
