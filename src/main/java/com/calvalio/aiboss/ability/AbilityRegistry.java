/*
 * Maps lowercase ability ids to factories so that each create call yields a fresh, initialised
 * Ability. registerDefaults fills the map with the built-in set, register can add or replace
 * entries, and every lookup lower-cases the id, so matching ignores case.
 */
package com.calvalio.aiboss.ability;

import com.calvalio.aiboss.ability.impl.BlackHoleAbility;
import com.calvalio.aiboss.ability.impl.CloneAbility;
import com.calvalio.aiboss.ability.impl.DashAbility;
import com.calvalio.aiboss.ability.impl.EarthquakeAbility;
import com.calvalio.aiboss.ability.impl.ExplosionAbility;
import com.calvalio.aiboss.ability.impl.FireballAbility;
import com.calvalio.aiboss.ability.impl.GroundSlamAbility;
import com.calvalio.aiboss.ability.impl.IcePrisonAbility;
import com.calvalio.aiboss.ability.impl.LaserBeamAbility;
import com.calvalio.aiboss.ability.impl.LeapAbility;
import com.calvalio.aiboss.ability.impl.LifeStealAbility;
import com.calvalio.aiboss.ability.impl.LightningStrikeAbility;
import com.calvalio.aiboss.ability.impl.MeteorShowerAbility;
import com.calvalio.aiboss.ability.impl.PoisonCloudAbility;
import com.calvalio.aiboss.ability.impl.RoarAbility;
import com.calvalio.aiboss.ability.impl.ShieldAbility;
import com.calvalio.aiboss.ability.impl.SummonMinionsAbility;
import com.calvalio.aiboss.ability.impl.TeleportAbility;
import com.calvalio.aiboss.ability.impl.WhirlwindAbility;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Central registry of all ability factories.
 * A new ability instance is created from its factory on each request.
 */
public final class AbilityRegistry {

    /**
     * Insertion order is kept, so getRegisteredIds lists the built-ins in the order
     * registerDefaults adds them; re-registering an existing id replaces the factory but keeps its
     * original position.
     */
    private final Map<String, Supplier<Ability>> factories = new LinkedHashMap<>();

    /** Register all built-in abilities. */
    public void registerDefaults() {
        register("dash",              DashAbility::new);
        register("leap",              LeapAbility::new);
        register("fireball",          FireballAbility::new);
        register("lightning_strike",  LightningStrikeAbility::new);
        register("ground_slam",       GroundSlamAbility::new);
        register("whirlwind",         WhirlwindAbility::new);
        register("teleport",          TeleportAbility::new);
        register("meteor_shower",     MeteorShowerAbility::new);
        register("laser_beam",        LaserBeamAbility::new);
        register("ice_prison",        IcePrisonAbility::new);
        register("poison_cloud",      PoisonCloudAbility::new);
        register("earthquake",        EarthquakeAbility::new);
        register("black_hole",        BlackHoleAbility::new);
        register("life_steal",        LifeStealAbility::new);
        register("shield",            ShieldAbility::new);
        register("clone",             CloneAbility::new);
        register("summon_minions",    SummonMinionsAbility::new);
        register("roar",              RoarAbility::new);
        register("explosion",         ExplosionAbility::new);
    }

    public void register(String id, Supplier<Ability> factory) {
        // Lowercasing here and in every lookup makes Fireball and fireball the same key, so a
        // later registration under either spelling overwrites the earlier one.
        factories.put(id.toLowerCase(), factory);
    }

    /**
     * Create a new instance of the named ability and initialise it.
     */
    public Ability create(String id, AbilityConfig config) {
        // Returns null for an unknown id, so callers must check the result before using it.
        Supplier<Ability> factory = factories.get(id.toLowerCase());
        if (factory == null) return null;
        Ability ability = factory.get();
        // init receives the id as passed, not lowercased, so create with Fireball yields an
        // ability whose getId is Fireball; each call builds a new instance, so instance fields are
        // not shared between callers.
        ability.init(id, config);
        return ability;
    }

    public boolean isRegistered(String id) {
        return factories.containsKey(id.toLowerCase());
    }

    public Set<String> getRegisteredIds() {
        // A read-only view of the live key set, so ids registered later also appear in it.
        return Collections.unmodifiableSet(factories.keySet());
    }
}
