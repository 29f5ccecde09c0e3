package com.calvalio.aiboss.phase;

import java.util.List;
import java.util.Map;

/**
 * Immutable phase definition loaded from YAML.
 *
 * <p>Each phase represents a HP-percentage threshold at which the boss
 * transitions to a more powerful state. When the boss crosses the threshold,
 * the phase applies stat multipliers, triggers new abilities, spawns
 * particles, and broadcasts dialogue to nearby players.</p>
 *
 * <p>Expected YAML structure:</p>
 * <pre>
 * phases:
 *   - threshold: 75
 *     name: "Enrage"
 *     abilities: [summon_wither_skeletons, shockwave]
 *     damage-multiplier: 1.3
 *     speed-multiplier: 1.2
 *     particles:
 *       type: FLAME
 *       count: 20
 *     dialogue:
 *       - "<red>The trial begins!"
 * </pre>
 *
 * @see PhaseManager
 */
public final class PhaseDefinition {

    private final int threshold;
    private final String name;
    private final List<String> abilities;
    private final double damageMultiplier;
    private final double speedMultiplier;
    private final double regenRate;
    private final String particleType;
    private final int particleCount;
    private final String sound;
    private final List<String> dialogue;
    private final int index;

    private PhaseDefinition(int threshold, String name, List<String> abilities,
                             double damageMultiplier, double speedMultiplier,
                             double regenRate, String particleType, int particleCount,
                             String sound, List<String> dialogue, int index) {
        this.threshold = threshold;
        this.name = name;
        this.abilities = List.copyOf(abilities);
        this.damageMultiplier = damageMultiplier;
        this.speedMultiplier = speedMultiplier;
        this.regenRate = regenRate;
        this.particleType = particleType;
        this.particleCount = particleCount;
        this.sound = sound;
        this.dialogue = List.copyOf(dialogue);
        this.index = index;
    }

    /**
     * Parses a PhaseDefinition from a YAML configuration map.
     *
     * @param map   the YAML mapping
     * @param index 0-based position in the phases list
     * @return the parsed definition
     */
    public static PhaseDefinition fromMap(Map<?, ?> map, int index) {
        // A missing or non-numeric value falls back to 100; numbers are truncated, so a threshold
        // of 75.9 becomes 75.
        int threshold = getInt(map, "threshold", 100);
        // Unnamed phases are labelled from their 1-based position, e.g. index 0 gives "Phase 1".
        String name = getString(map, "name", "Phase " + (index + 1));
        List<String> abilities = getStringList(map, "abilities");
        double damageMultiplier = getDouble(map, "damage-multiplier", 1.0);
        double speedMultiplier = getDouble(map, "speed-multiplier", 1.0);
        double regenRate = getDouble(map, "regen-rate", 0.0);

        // Particles
        String particleType = null;
        // A phase without a particles section keeps count 10, while createDefault uses 0.
        int particleCount = 10;
        Object particlesObj = map.get("particles");
        // Only a nested map is read; any other shape leaves particleType null, and a null type
        // spawns no phase particles.
        if (particlesObj instanceof Map<?, ?> particles) {
            particleType = getString(particles, "type", null);
            particleCount = getInt(particles, "count", 10);
        }

        String sound = getString(map, "sound", null);
        List<String> dialogue = getStringList(map, "dialogue");

        return new PhaseDefinition(threshold, name, abilities,
                damageMultiplier, speedMultiplier, regenRate,
                particleType, particleCount, sound, dialogue, index);
    }

    /**
     * Creates a default empty phase (no changes from base stats).
     *
     * @return a default phase definition
     */
    public static PhaseDefinition createDefault() {
        // Neutral phase: threshold 100, multipliers 1.0, no regen, no particles, no sound, no
        // dialogue. Its index 0 matches PhaseManager's starting index.
        return new PhaseDefinition(100, "Default", List.of(),
                1.0, 1.0, 0.0, null, 0, null, List.of(), 0);
    }

    // ── Getters ──────────────────────────────────────────────────────────────

    public int getThreshold() { return threshold; }
    public String getName() { return name; }
    public List<String> getAbilities() { return abilities; }
    public double getDamageMultiplier() { return damageMultiplier; }
    public double getSpeedMultiplier() { return speedMultiplier; }
    public double getRegenRate() { return regenRate; }
    public String getParticleType() { return particleType; }
    public int getParticleCount() { return particleCount; }
    public String getSound() { return sound; }
    public List<String> getDialogue() { return dialogue; }
    public int getIndex() { return index; }

    // ── Private helpers ──────────────────────────────────────────────────────

    private static String getString(Map<?, ?> map, String key, String def) {
        Object val = map.get(key);
        // Any non-null value is stringified, so a YAML number 5 becomes "5".
        return val != null ? val.toString() : def;
    }

    private static int getInt(Map<?, ?> map, String key, int def) {
        Object val = map.get(key);
        // A quoted number such as "75" is a String, not a Number, so it falls back to the default.
        if (val instanceof Number n) return n.intValue();
        return def;
    }

    private static double getDouble(Map<?, ?> map, String key, double def) {
        Object val = map.get(key);
        if (val instanceof Number n) return n.doubleValue();
        return def;
    }

    private static List<String> getStringList(Map<?, ?> map, String key) {
        Object val = map.get(key);
        if (val instanceof List<?> list) {
            // Each element is stringified. A scalar or a missing key gives an empty list, never
            // null.
            return list.stream().map(Object::toString).toList();
        }
        return List.of();
    }
}
