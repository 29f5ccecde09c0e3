/*
 * Spawns three copies of the boss's entity type on a three-block ring around it, gives them the
 * boss's name and at most 20 health, then schedules one task that removes whichever clones still
 * exist after the configured duration.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.boss.ActiveBoss;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Mob;

/**
 * Spawns 3 weaker clones of the boss around it.
 * Clones are kept in a list so they can be removed after the duration.
 */
public class CloneAbility extends Ability {
    /**
     * Always usable; no target is needed.
     */
    @Override public boolean canUse(AbilityContext ctx) { return true; }

    @Override
    public void execute(AbilityContext ctx) {
        ActiveBoss boss = ctx.getBoss();
        Mob entity = boss.getEntity();
        List<Mob> clones = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            double angle = ThreadLocalRandom.current().nextDouble() * 2 * Math.PI;
            // Random angle on a three-block circle in the horizontal plane, at the boss's own
            // height.
            Location loc = entity.getLocation().clone().add(Math.cos(angle) * 3, 0, Math.sin(angle) * 3);
            // The definition's entity type must spawn a Mob, otherwise this cast throws.
            Mob clone = (Mob) loc.getWorld().spawnEntity(loc, boss.getDefinition().getEntityType());
            clone.customName(entity.customName());
            clone.setCustomNameVisible(true);
            // Caps health at 20 without raising a type whose fresh health is lower.
            clone.setHealth(Math.min(clone.getHealth(), 20));
            clones.add(clone);
        }

        // Falls back to 200 ticks, ten seconds, when no positive duration is configured.
        int ticks = (int)(config.getDuration() > 0 ? config.getDuration() * 20 : 200);
        Bukkit.getScheduler().runTaskLater(CalvalioAIBoss.getInstance(), () -> {
            clones.forEach(c -> { if (c.isValid()) c.remove(); });
        }, ticks);
    }
}
