package com.calvalio.aiboss.phase;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.events.BossPhaseChangeEvent;
import com.calvalio.aiboss.util.LocationUtil;
import com.calvalio.aiboss.util.MessageUtil;
import com.calvalio.aiboss.util.ParticleUtil;
import com.calvalio.aiboss.util.SoundUtil;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

/**
 * Manages phase transitions for an active boss.
 *
 * <p>Each boss can define multiple phases with HP thresholds. When the boss's
 * health drops below a threshold, this manager triggers the transition effects:</p>
 * <ul>
 *   <li>Apply damage and speed multipliers</li>
 *   <li>Spawn transition particles</li>
 *   <li>Play dramatic sound effects</li>
 *   <li>Broadcast phase-specific dialogue</li>
 * </ul>
 *
 * @see PhaseDefinition
 */
public final class PhaseManager {

    private final ActiveBoss boss;
    private PhaseDefinition currentPhase;
    private int currentPhaseIndex;

    public PhaseManager(ActiveBoss boss) {
        this.boss = boss;
        // Starts at index 0 without applying multipliers or effects. Those apply only on a later
        // transition. A first phase below full health is entered by a transition from a neutral
        // phase at index -1 when health falls to its threshold.
        this.currentPhaseIndex = 0;

        // Initialize to the first phase if any exist
        List<PhaseDefinition> phases = boss.getDefinition().getPhases();
        if (!phases.isEmpty()) {
            this.currentPhase = phases.get(0);
        } else {
            this.currentPhase = PhaseDefinition.createDefault();
        }
        if (currentPhase.getThreshold() < 100) {
            this.currentPhase = PhaseDefinition.createDefault();
            this.currentPhaseIndex = -1;
        }
    }

    /**
     * Checks health against phase thresholds and triggers transitions.
     */
    public void tick() {
        double healthPercent = boss.getHealthPercent();

        PhaseDefinition newPhase = boss.getDefinition().getPhaseForHealth(healthPercent);

        // A null result keeps the current phase, and so does the first phase while health is still
        // above its threshold. The index check also blocks re-entering a phase that has the same
        // index but is a different instance.
        if (newPhase != null && newPhase != currentPhase && healthPercent <= newPhase.getThreshold()) {
            // Check if this is actually a new phase (by its position in the threshold-sorted phases;
            // the default phase of a boss without phases stays at 0)
            int newIndex = Math.max(0, boss.getDefinition().getPhases().indexOf(newPhase));
            if (newIndex != currentPhaseIndex) {
                transitionTo(newPhase, newIndex);
            }
        }

        // Apply passive regeneration if the phase defines it
        if (currentPhase != null && currentPhase.getRegenRate() > 0) {
            applyRegeneration();
        }

        // Spawn phase particles on every 10th boss tick
        if (currentPhase != null && currentPhase.getParticleType() != null && boss.getTickCounter() % 10 == 0) {
            Particle particle = ParticleUtil.parseParticle(currentPhase.getParticleType());
            ParticleUtil.spawn(
                    boss.getEntity().getLocation().add(0, 1, 0),
                    particle,
                    currentPhase.getParticleCount()
            );
        }
    }

    /**
     * Transitions the boss to a new phase.
     */
    private void transitionTo(PhaseDefinition newPhase, int newIndex) {
        PhaseDefinition oldPhase = currentPhase;
        int oldIndex = currentPhaseIndex;

        // Fire event (can be cancelled)
        BossPhaseChangeEvent event = new BossPhaseChangeEvent(boss, oldPhase, newPhase, oldIndex, newIndex);
        Bukkit.getPluginManager().callEvent(event);

        // A cancelled change leaves index and phase untouched, so the event fires again on the
        // next tick while health stays in that band.
        if (event.isCancelled()) return;

        currentPhase = newPhase;
        currentPhaseIndex = newIndex;

        // Apply multipliers
        applyModifiers(newPhase);

        // Play transition effects
        playTransitionEffects(newPhase);

        // Broadcast dialogue
        broadcastDialogue(newPhase);

        // Log
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin != null) {
            plugin.debug("Boss " + boss.getDefinition().getId() + " entered phase: " + newPhase.getName()
                    + " (threshold: " + newPhase.getThreshold() + "%)");
        }
    }

    /**
     * Applies stat modifiers from the phase.
     */
    private void applyModifiers(PhaseDefinition phase) {
        // Speed modifier
        AttributeInstance speedAttr = boss.getEntity().getAttribute(
                Attribute.MOVEMENT_SPEED);
        if (speedAttr != null) {
            double baseSpeed = boss.getDefinition().getSpeed();
            // The multiplier scales the definition's base speed, not the current value, so phases
            // never compound. A base of 0.3 with 1.2 gives 0.36 whichever phase came before.
            speedAttr.setBaseValue(baseSpeed * phase.getSpeedMultiplier());
        }

        // Damage modifier
        AttributeInstance dmgAttr = boss.getEntity().getAttribute(
                Attribute.ATTACK_DAMAGE);
        if (dmgAttr != null) {
            double baseDmg = boss.getDefinition().getDamage();
            dmgAttr.setBaseValue(baseDmg * phase.getDamageMultiplier());
        }
    }

    /**
     * Plays dramatic transition effects.
     */
    private void playTransitionEffects(PhaseDefinition phase) {
        Location loc = boss.getEntity().getLocation();

        // Particle burst at boss position
        ParticleUtil.spawnCircle(loc, Particle.EXPLOSION, 3.0, 16);
        // Location.add mutates loc in place, so the sound below plays one block above the entity's
        // feet.
        ParticleUtil.spawn(loc.add(0, 1, 0), Particle.FLASH, 1);

        // Phase transition sound
        if (phase.getSound() != null) {
            SoundUtil.play(loc, phase.getSound(), 2.0f, 1.0f);
        } else {
            SoundUtil.play(loc, Sound.ENTITY_WITHER_AMBIENT, 1.5f, 0.8f);
        }
    }

    /**
     * Broadcasts phase-specific dialogue to nearby players.
     */
    private void broadcastDialogue(PhaseDefinition phase) {
        if (phase.getDialogue().isEmpty()) return;

        // Players are gathered once, and the outer loop runs over lines, so every nearby player
        // receives the lines in configured order.
        List<Player> nearby = LocationUtil.getNearbyPlayers(boss.getEntity().getLocation(), boss.getDefinition().getAggroRange());
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin == null) return;

        for (String line : phase.getDialogue()) {
            for (Player player : nearby) {
                MessageUtil.sendConfig(player, "phase.dialogue", Map.of(
                        "boss", boss.getDefinition().getDisplayName(),
                        "message", line
                ));
            }
        }
    }

    /**
     * Applies passive regeneration each tick.
     */
    private void applyRegeneration() {
        Mob entity = boss.getEntity();
        // Skips entities that are dead or removed from the world.
        if (!entity.isValid()) return;

        double maxHealth = boss.getDefinition().getMaxHealth();
        double currentHealth = boss.getCurrentHealth();
        // Example: a regen-rate of 4.0 adds 0.2 HP per call.
        double regenAmount = currentPhase.getRegenRate() / 20.0; // per tick (20 ticks/sec)

        if (currentHealth < maxHealth) {
            // Heals the health pool, capped at the definition's max health; health already at or
            // above it is left alone.
            boss.heal(regenAmount);
        }
    }

    /**
     * Gets the currently active phase.
     */
    public PhaseDefinition getCurrentPhase() { return currentPhase; }

    /**
     * Gets the current phase index.
     */
    public int getCurrentPhaseIndex() { return currentPhaseIndex; }
}
