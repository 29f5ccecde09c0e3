/*
 * Holds one ability's tuning values read from a YAML section, with every field final and no
 * setters. fromSection fills each missing key with a fixed fallback, and defaults builds that same
 * fallback set without any section.
 */
package com.calvalio.aiboss.ability;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Immutable configuration record for an ability, parsed from YAML.
 */
public final class AbilityConfig {

    private final double cooldown;
    private final double damage;
    private final double range;
    private final double castTime;
    private final double duration;
    private final String particleType;
    private final int    particleCount;
    private final String sound;
    private final boolean interruptible;

    /**
     * Private, so instances come only from fromSection or defaults.
     */
    private AbilityConfig(double cooldown, double damage, double range,
                          double castTime, double duration,
                          String particleType, int particleCount,
                          String sound, boolean interruptible) {
        this.cooldown      = cooldown;
        this.damage        = damage;
        this.range         = range;
        this.castTime      = castTime;
        this.duration      = duration;
        this.particleType  = particleType;
        this.particleCount = particleCount;
        this.sound         = sound;
        this.interruptible = interruptible;
    }

    public static AbilityConfig fromSection(ConfigurationSection section) {
        // Each fallback matches defaults: a section containing only damage 25 yields damage 25
        // with cooldown 5.0, range 15.0, zero cast time and duration, particle count 10, no sound
        // and interruptible true.
        double cooldown      = section.getDouble("cooldown",      5.0);
        double damage        = section.getDouble("damage",        10.0);
        double range         = section.getDouble("range",         15.0);
        double castTime      = section.getDouble("cast-time",     0.0);
        double duration      = section.getDouble("duration",      0.0);
        // Type stays null and count stays 10 unless particles is a nested section; a plain scalar
        // value under particles is ignored.
        String particleType  = null;
        int    particleCount = 10;

        if (section.isConfigurationSection("particles")) {
            ConfigurationSection ps = section.getConfigurationSection("particles");
            if (ps != null) {
                particleType  = ps.getString("type");
                particleCount = ps.getInt("count", 10);
            }
        }

        String sound        = section.getString("sound", null);
        boolean interrupt   = section.getBoolean("interruptible", true);

        return new AbilityConfig(cooldown, damage, range, castTime, duration,
                particleType, particleCount, sound, interrupt);
    }

    /** Default config for abilities that don't have explicit settings. */
    public static AbilityConfig defaults() {
        // Argument order follows the constructor: cooldown, damage, range, cast time, duration,
        // particle type, particle count, sound, interruptible.
        return new AbilityConfig(5.0, 10.0, 15.0, 0, 0, null, 10, null, true);
    }

    public double getCooldown()      { return cooldown; }
    public double getDamage()        { return damage; }
    public double getRange()         { return range; }
    public double getCastTime()      { return castTime; }
    public double getDuration()      { return duration; }
    public String getParticleType()  { return particleType; }
    public int    getParticleCount() { return particleCount; }
    public String getSound()         { return sound; }
    public boolean isInterruptible() { return interruptible; }
}
