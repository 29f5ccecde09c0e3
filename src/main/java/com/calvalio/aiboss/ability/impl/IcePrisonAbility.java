package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.util.ParticleUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Hits the target once, then freezes it on the spot it stood on at cast and slows it for the
 * duration.
 */
public class IcePrisonAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Mob boss = ctx.getBoss().getEntity();
        Player target = ctx.getTarget();
        // Fixed before the hit, so the knockback is undone by the first hold.
        Location prison = target.getLocation();
        target.damage(config.getDamage(), boss);

        // Zero or negative duration falls back to 60 ticks.
        int ticks = (int)(config.getDuration() > 0 ? config.getDuration() * 20 : 60);
        // Amplifier 4 is Slowness V, lasting the whole prison.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, ticks, 4));
        final int[] counter = {0};

        BukkitTask task = Bukkit.getScheduler().runTaskTimer(CalvalioAIBoss.getInstance(), () -> {
            // Stops holding once the target is gone, or time is up.
            if (!target.isValid() || counter[0] >= ticks) return;
            // Steps by the 2-tick timer period, so the counter tracks elapsed ticks.
            counter[0] += 2;
            // Only the position is reset; the current yaw and pitch stay, so the target can still
            // look around.
            Location hold = target.getLocation();
            hold.setX(prison.getX());
            hold.setY(prison.getY());
            hold.setZ(prison.getZ());
            // Not a PLUGIN teleport, which arenas block for their participants: the hold keeps the
            // target where it stood.
            target.teleport(hold, PlayerTeleportEvent.TeleportCause.UNKNOWN);
            target.setVelocity(new Vector(0, 0, 0));
            ParticleUtil.spawn(hold.clone().add(0, 1, 0), Particle.SNOWFLAKE, 10, 0.4, 0.8, 0.4, 0.01);
        }, 0L, 2L);

        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), task::cancel, ticks);
    }
}
