/*
 * Schedules eight meteors five ticks apart around where the target stood at cast time. Each one
 * shows flames fifteen blocks up at a random horizontal offset. Fifteen ticks later it hits the
 * ground at the centre's height and damages players within a 3 by 3 by 3 box.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** Rains fire from the sky around the target over a few seconds. */
public class MeteorShowerAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Player target = ctx.getTarget();
        Location center = target.getLocation();
        int meteors = 8;

        for (int i = 0; i < meteors; i++) {
            // Start delays run 0, 5 and so on up to 35 ticks, so the last impact lands 50 ticks
            // after the cast.
            Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), () -> {
                // Offsets are drawn from [-6, 6) on each horizontal axis.
                double ox = ThreadLocalRandom.current().nextDouble(-6, 6);
                double oz = ThreadLocalRandom.current().nextDouble(-6, 6);
                Location impact = center.clone().add(ox, 15, oz);
                ParticleUtil.spawn(impact, Particle.FLAME, 15, 0.5, 2, 0.5, 0.1);
                Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), () -> {
                    Location ground = impact.clone();
                    // Impact height uses the target's Y at cast time, whatever the terrain under
                    // the offset point.
                    ground.setY(center.getY());
                    ParticleUtil.spawn(ground, Particle.EXPLOSION, 3);
                    for (Entity e : ground.getWorld().getNearbyEntities(ground, 3, 3, 3)) {
                        // The boss entity is looked up at impact time, not captured at cast.
                        if (e instanceof Player p) p.damage(config.getDamage(), ctx.getBoss().getEntity());
                    }
                }, 15L);
            }, i * 5L);
        }
    }
}
