package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;

/**
 * Summons 3 zombie minions around the boss that go for its target.
 * Minions are kept in a list so they can be removed after the duration.
 */
public class SummonMinionsAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return true; }

    @Override
    public void execute(AbilityContext ctx) {
        Mob entity = ctx.getBoss().getEntity();
        List<Mob> minions = new ArrayList<>();
        // Evenly spaced on a 3-block circle around the boss, so the minions don't stack.
        for (int i = 0; i < 3; i++) {
            double angle = 2 * Math.PI * i / 3;
            Location loc = entity.getLocation().clone().add(Math.cos(angle) * 3, 0, Math.sin(angle) * 3);
            Mob minion = (Mob) loc.getWorld().spawnEntity(loc, EntityType.ZOMBIE);
            // Without a target the minions pick their own, like any zombie.
            if (ctx.hasTarget()) minion.setTarget(ctx.getTarget());
            minions.add(minion);
        }

        // Zero or negative duration falls back to 200 ticks.
        int ticks = (int)(config.getDuration() > 0 ? config.getDuration() * 20 : 200);
        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), () -> {
            // Minions that are already dead or removed are skipped.
            minions.forEach(m -> { if (m.isValid()) m.remove(); });
        }, ticks);
    }
}
