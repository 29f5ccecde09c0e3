/*
 * Drives one boss through the AIState machine, one call to tick() per server tick. Each tick
 * raises three counters and refreshes the target every fifth tick. It then lets
 * evaluateTransitions switch state and runs the handler for whatever state results. Ground mobs
 * move by pathfinding, while Ghasts and Phantoms move by having their velocity set. When an arena
 * exists, destinations are kept inside it. ATTACK and RAGE try at most one phase ability per
 * attempt. Every real transition resets stateTickCounter, so handlers time themselves from the
 * moment they entered their state.
 */
package com.calvalio.aiboss.ai;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityConfig;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.ai.targeting.TargetSelector;
import com.calvalio.aiboss.arena.ArenaRegion;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.events.BossAbilityUseEvent;
import com.calvalio.aiboss.phase.PhaseDefinition;
import com.calvalio.aiboss.util.LocationUtil;
import com.calvalio.aiboss.util.ParticleUtil;
import com.calvalio.aiboss.util.SoundUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Per-boss AI controller implementing a state machine.
 */
public final class AIController {

    private final ActiveBoss boss;
    private final TargetSelector targetSelector;

    private AIState currentState = AIState.IDLE;
    /**
     * Ticks since the last transition; handlers use it for periodic actions and timeouts.
     */
    private int stateTickCounter = 0;
    /**
     * Reaches 5 and then triggers a target refresh, so the target can be up to 4 ticks stale.
     */
    private int targetUpdateCounter = 0;
    /**
     * State changes never reset this counter, so it keeps climbing elsewhere. Entering ATTACK or
     * RAGE can therefore try an ability on the first tick.
     */
    private int abilityAttemptCounter = 0;

    private Location lastKnownTargetLocation;

    public AIController(ActiveBoss boss) {
        this.boss = boss;
        this.targetSelector = new TargetSelector(boss);
    }

    // ── Main tick ─────────────────────────────────────────────────────────────

    public void tick() {
        Mob entity = boss.getEntity();
        // An invalid entity freezes every counter and skips all logic.
        if (!entity.isValid()) return;

        stateTickCounter++;
        targetUpdateCounter++;
        abilityAttemptCounter++;

        // Update target
        if (targetUpdateCounter >= 5) {
            targetUpdateCounter = 0;
            targetSelector.updateTarget();
        }

        Player target = boss.getCurrentTarget();

        // Evaluate state transitions
        evaluateTransitions(target);

        // Execute current state behavior
        switch (currentState) {
            case IDLE -> handleIdle(entity);
            case PATROL -> handlePatrol(entity);
            case SEARCH -> handleSearch(entity);
            case WATCH -> handleWatch(entity, target);
            case CHASE -> handleChase(entity, target);
            case ATTACK -> handleAttack(entity, target);
            case RETREAT -> handleRetreat(entity);
            case RAGE -> handleRage(entity, target);
        }
    }

    // ── State transitions ─────────────────────────────────────────────────────

    private void evaluateTransitions(Player target) {
        BossDefinition def = boss.getDefinition();
        double healthPercent = boss.getHealthPercent();

        // Rage check
        if (healthPercent <= def.getRageThreshold() && currentState != AIState.RAGE) {
            transitionTo(AIState.RAGE);
            return;
        }

        // A lost target sends ATTACK or CHASE to SEARCH. WATCH and RETREAT stay put, and their own
        // handlers decide what happens next.
        if (target == null || !target.isValid() || target.isDead()) {
            boss.setCurrentTarget(null);
            if (currentState == AIState.ATTACK || currentState == AIState.CHASE) {
                transitionTo(AIState.SEARCH);
            } else if (currentState == AIState.SEARCH && stateTickCounter > 100) {
                transitionTo(AIState.IDLE);
            }
            return;
        }

        // For flyers this is measured to the hover point 5 blocks above the target.
        double distance = distanceTo(target);

        // Retreat low health
        if (healthPercent < 30 && healthPercent > def.getRageThreshold()
                && currentState != AIState.RETREAT && currentState != AIState.RAGE
                && ThreadLocalRandom.current().nextDouble() < 0.3) {
            transitionTo(AIState.RETREAT);
            return;
        }

        // Leash check
        double leashDist = def.getLeashDistance();
        // The leash is measured from boss to target, not from spawn. The target is dropped and the
        // boss heads back to its spawn, clamped to the arena. A flyer gets one velocity push aimed
        // 3 blocks above that spot.
        if (distance > leashDist) {
            boss.setCurrentTarget(null);
            transitionTo(AIState.IDLE);
            // Pull back to spawn
            Location home = clampToArena(boss.getSpawnLocation());
            if (isFlying(boss.getEntity())) {
                moveFlying(boss.getEntity(), home, 3.0, 0.2);
            } else {
                boss.getEntity().getPathfinder().moveTo(home);
            }
            return;
        }

        // Attack range
        if (distance <= 3.5 && currentState != AIState.ATTACK && currentState != AIState.RAGE) {
            transitionTo(AIState.ATTACK);
            return;
        }

        // Chase if in detection range but not attack range
        if (distance <= def.getAggroRange() && distance > 3.5
                && (currentState == AIState.SEARCH || currentState == AIState.PATROL)) {
            transitionTo(AIState.CHASE);
        }

        // Watch target
        if (distance <= def.getAggroRange() && currentState == AIState.IDLE) {
            transitionTo(AIState.WATCH);
        }
    }

    private void transitionTo(AIState newState) {
        // A repeated request leaves the tick counter running.
        if (newState == currentState) return;
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin != null) {
            plugin.debug("Boss " + boss.getDefinition().getId() +
                    " AI: " + currentState + " → " + newState);
        }
        currentState = newState;
        stateTickCounter = 0;
    }

    // ── State handlers ────────────────────────────────────────────────────────

    private void handleIdle(Mob entity) {
        // Idle particle effect
        if (stateTickCounter % 40 == 0) {
            ParticleUtil.spawn(entity.getLocation().add(0, 1, 0),
                    Particle.SMOKE, 3);
        }
        // Occasionally start patrolling
        if (stateTickCounter > 60 && ThreadLocalRandom.current().nextDouble() < 0.1) {
            transitionTo(AIState.PATROL);
        }
    }

    private void handlePatrol(Mob entity) {
        // Move toward a random nearby location
        if (stateTickCounter % 60 == 0) {
            Location center = getArenaCenter();
            if (center == null) center = boss.getSpawnLocation();
            double angle = ThreadLocalRandom.current().nextDouble() * 2 * Math.PI;
            double radius = ThreadLocalRandom.current().nextDouble(5, 15);
            Location patrol = center.clone().add(
                    Math.cos(angle) * radius,
                    0,
                    Math.sin(angle) * radius);
            patrol = clampToArena(patrol);

            if (isFlying(entity)) {
                moveFlying(entity, patrol, 5.0, 0.2);
            } else {
                Location safe = LocationUtil.findSafe(patrol, 3);
                // When no safe spot is found within 3 blocks, this round of patrol makes no move.
                if (safe != null) entity.getPathfinder().moveTo(safe);
            }
        }
        // Stop patrolling after a while
        if (stateTickCounter > 160 && ThreadLocalRandom.current().nextDouble() < 0.2) {
            transitionTo(AIState.IDLE);
        }
    }

    private void handleSearch(Mob entity) {
        // Scan/look around
        if (stateTickCounter % 20 == 0) {
            // Every 20 ticks the boss turns up to 90° either way by teleporting in place with a
            // new yaw.
            float yaw = entity.getLocation().getYaw() +
                    ThreadLocalRandom.current().nextFloat(-90, 90);
            Location look = entity.getLocation();
            look.setYaw(yaw);
            entity.teleport(look);
        }
        // Give up searching
        if (stateTickCounter > 60) {
            transitionTo(AIState.PATROL);
        }
    }

    private void handleWatch(Mob entity, Player target) {
        if (target == null) return;
        // Facing the target only; the transition rules can still jump to ATTACK inside 3.5 blocks.
        entity.lookAt(target);
        // Wait a moment before chasing
        if (stateTickCounter > 40) transitionTo(AIState.CHASE);
    }

    private void handleChase(Mob entity, Player target) {
        if (target == null) return;
        lastKnownTargetLocation = target.getLocation();

        // Flyers fly straight at the target, and moveFlying keeps them 5 blocks above. Ground mobs
        // path toward a predicted spot instead.
        if (isFlying(entity)) {
            Location dest = clampToArena(target.getLocation());
            moveFlying(entity, dest, 5.0, 0.25);
        } else {
            // Predict position for interception
            Location predicted = LocationUtil.predictLocation(target, 5);
            // Y is raised to at least the player's current height, so the prediction never aims
            // below them.
            predicted.setY(Math.max(predicted.getY(), target.getLocation().getY()));
            predicted = clampToArena(predicted);
            entity.getPathfinder().moveTo(predicted);
        }
    }

    private void handleAttack(Mob entity, Player target) {
        if (target == null) return;
        // Setting the mob's target lets its normal attack behaviour strike while abilities are
        // tried alongside.
        entity.setTarget(target);

        // Try ability every 10 ticks
        if (abilityAttemptCounter >= 10) {
            abilityAttemptCounter = 0;
            tryUseAbility(target);
        }

        // Close gap
        double distance = distanceTo(target);
        // This uses distanceTo, so a flyer leaves ATTACK once more than 5 blocks from its hover
        // point.
        if (distance > 5) {
            transitionTo(AIState.CHASE);
        }
    }

    private void handleRetreat(Mob entity) {
        Player target = boss.getCurrentTarget();
        if (target != null) {
            // Move away from target
            Location away = entity.getLocation().clone();
            Location targetLoc = target.getLocation();
            // Points 10 blocks further along the horizontal line from target to boss. With the
            // boss 3 and 4 blocks off the target, len is 5 and the goal becomes 9 and 12 blocks
            // off.
            double dx = away.getX() - targetLoc.getX();
            double dz = away.getZ() - targetLoc.getZ();
            double len = Math.sqrt(dx * dx + dz * dz);
            // A boss directly above or below the target has no horizontal direction, so it does
            // not move.
            if (len > 0) {
                away.add(dx / len * 10, 0, dz / len * 10);
                away = clampToArena(away);
                if (isFlying(entity)) {
                    moveFlying(entity, away, 5.0, 0.3);
                } else {
                    Location safe = LocationUtil.findSafe(away, 3);
                    if (safe != null) entity.getPathfinder().moveTo(safe);
                }
            }
        }
        // Retreat always ends after 60 ticks, whether or not there is a target.
        if (stateTickCounter > 60) transitionTo(AIState.SEARCH);
    }

    private void handleRage(Mob entity, Player target) {
        if (target == null) {
            // Refreshes right away instead of waiting for the five-tick cycle.
            targetSelector.updateTarget();
            return;
        }
        // Rage particles
        if (stateTickCounter % 5 == 0) {
            ParticleUtil.spawn(entity.getLocation().add(0, 1, 0),
                    Particle.FLAME, 15, 0.5, 0.5, 0.5, 0.05);
        }
        entity.setTarget(target);
        // This is the raw distance, so flyers chase until close to the player itself, not the
        // hover point.
        double distance = entity.getLocation().distance(target.getLocation());
        if (distance > 3.5) {
            if (isFlying(entity)) {
                Location dest = clampToArena(target.getLocation());
                moveFlying(entity, dest, 5.0, 0.45);
            } else {
                Location predicted = LocationUtil.predictLocation(target, 3);
                predicted.setY(Math.max(predicted.getY(), target.getLocation().getY()));
                predicted = clampToArena(predicted);
                entity.getPathfinder().moveTo(predicted);
            }
        }
        // Frequent ability use in rage
        if (abilityAttemptCounter >= 5) {
            abilityAttemptCounter = 0;
            tryUseAbility(target);
        }
    }

    // ── Ability use ───────────────────────────────────────────────────────────

    private void tryUseAbility(Player target) {
        // While a cast is running, no new ability is tried.
        if (boss.isCasting()) return;

        PhaseDefinition phase = boss.getCurrentPhase();
        if (phase == null) return;

        List<String> availableAbilities = phase.getAbilities();
        if (availableAbilities.isEmpty()) return;

        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin == null) return;

        // Try each ability in phase, pick one off cooldown
        List<String> shuffled = new ArrayList<>(availableAbilities);
        // The shuffle makes the pick random among abilities that pass every check. The first one
        // to pass is used.
        Collections.shuffle(shuffled);

        for (String abilityId : shuffled) {
            if (boss.getAbilityCooldowns().isOnCooldown(abilityId)) continue;

            AbilityConfig config = boss.getDefinition().getAbilities().get(abilityId);
            if (config == null) continue;

            double distance = boss.getEntity().getLocation().distance(target.getLocation());
            // Range is checked against the raw distance to the player.
            if (distance > config.getRange()) continue;

            Ability ability =
                    plugin.getAbilityRegistry().create(abilityId, config);
            if (ability == null) continue;

            AbilityContext ctx = new AbilityContext(boss, target,
                    boss.getEntity().getLocation());

            if (!ability.canUse(ctx)) continue;

            // Fire custom event
            BossAbilityUseEvent event = new BossAbilityUseEvent(boss, abilityId, target);
            // The event fires only after canUse passes. A listener that cancels it makes the loop
            // try the next ability.
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) continue;

            // Execute
            ability.execute(ctx);
            boss.getAbilityCooldowns().set(abilityId, config.getCooldown());

            // Play sound
            if (config.getSound() != null) {
                SoundUtil.play(boss.getEntity().getLocation(),
                        config.getSound(), 1.0f, 1.0f);
            }

            // Cast time support
            if (config.getCastTime() > 0) {
                // Cast time is in seconds at 20 ticks each, so 1.5 s blocks further attempts for
                // 30 ticks.
                boss.startCasting(abilityId, (int)(config.getCastTime() * 20));
            }

            plugin.debug("Boss " + boss.getDefinition().getId() +
                    " used ability: " + abilityId);
            break; // One ability per attempt
        }
    }

    // ── Flight helpers ─────────────────────────────────────────────────────────

    /** The distance to the target, for a flyer to the spot it hovers at, 5 blocks above the target. */
    private double distanceTo(Player target) {
        Location at = target.getLocation();
        if (isFlying(boss.getEntity())) at.add(0, 5.0, 0);
        return boss.getEntity().getLocation().distance(at);
    }

    private boolean isFlying(Mob entity) {
        // Only Ghasts and Phantoms count as flyers; every other mob uses its pathfinder.
        return entity instanceof Ghast || entity instanceof Phantom;
    }

    /**
     * Sets a single velocity of length speed toward hoverOffset above the clamped destination. A
     * boss at (0,70,0) heading for (3,65,4) with a hover of 5 aims at Y 70, which gives the
     * direction (3,0,4). At speed 0.25 the velocity is (0.15,0,0.2). Within 0.1 blocks nothing is
     * set, and callers that call only now and then give just one push.
     */
    private void moveFlying(Mob entity, Location destination, double hoverOffset, double speed) {
        destination = clampToArena(destination);
        Location current = entity.getLocation();
        double targetY = destination.getY() + hoverOffset;
        Vector dir = new Vector(
                destination.getX() - current.getX(),
                targetY - current.getY(),
                destination.getZ() - current.getZ());
        double length = dir.length();
        if (length < 0.1) return;
        dir.normalize().multiply(speed);
        entity.setVelocity(dir);
    }

    /**
     * The arena is looked up by the boss definition id. The result is empty when the plugin, the
     * arena manager or the arena is not available.
     */
    private Optional<ArenaRegion> getArenaRegion() {
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin == null || plugin.getArenaManager() == null) return Optional.empty();
        return plugin.getArenaManager()
                .getArena(boss.getDefinition().getId())
                .map(a -> a.getRegion());
    }

    private Location clampToArena(Location destination) {
        // With no arena the destination comes back unchanged. Otherwise it is pulled inside the
        // region with a 1.5-block margin.
        return getArenaRegion()
                .map(region -> region.clampInside(destination, 1.5))
                .orElse(destination);
    }

    private Location getArenaCenter() {
        // Null without an arena, which makes handlePatrol fall back to the spawn location.
        return getArenaRegion().map(ArenaRegion::getCenter).orElse(null);
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public AIState getCurrentState() { return currentState; }
    public TargetSelector getTargetSelector() { return targetSelector; }
}
