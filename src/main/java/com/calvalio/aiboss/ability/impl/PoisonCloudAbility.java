/*
 * Places a shrinking green area cloud at the target's feet that poisons anyone inside it, with the
 * boss as its source.
 */
package com.calvalio.aiboss.ability.impl;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Spawns a lingering poison area cloud at the target's location. */
public class PoisonCloudAbility extends Ability {
    @Override public boolean canUse(AbilityContext ctx) { return ctx.hasTarget(); }

    @Override
    public void execute(AbilityContext ctx) {
        Location loc = ctx.getTarget().getLocation();
        AreaEffectCloud cloud = (AreaEffectCloud) loc.getWorld()
                .spawnEntity(loc, EntityType.AREA_EFFECT_CLOUD);
        // Cloud lifetime defaults to 100 ticks.
        cloud.setDuration((int)(config.getDuration() > 0 ? config.getDuration() * 20 : 100));
        cloud.setRadius(4);
        // Radius starts at 4 and loses 0.005 per tick, so after 100 ticks it is 3.5.
        cloud.setRadiusPerTick(-0.005f);
        cloud.setColor(Color.GREEN);
        cloud.setParticle(Particle.ENTITY_EFFECT);
        // Poison II for 60 ticks per application; true overwrites an existing custom effect of
        // that type.
        cloud.addCustomEffect(new PotionEffect(PotionEffectType.POISON, 60, 1), true);
        cloud.setSource(ctx.getBoss().getEntity());
    }
}
