package com.calvalio.aiboss.util;

import java.util.Locale;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.data.BlockData;
import org.bukkit.util.Vector;

/**
 * Particle helpers for abilities, AI and phase effects. Every method does nothing for a null
 * particle, so an unknown name in a boss file never breaks the boss's tick.
 */
public final class ParticleUtil {

    private ParticleUtil() {
        // Static helpers only.
    }

    /**
     * Spawns a small cloud of particles. The 0.5 spread keeps a burst from piling up on one point,
     * and speed 0 keeps moving particles such as flame or cloud from flying off.
     */
    public static void spawn(Location loc, Particle particle, int count) {
        spawn(loc, particle, count, 0.5, 0.5, 0.5, 0.0);
    }

    public static void spawn(Location loc, Particle particle, int count,
                             double offsetX, double offsetY, double offsetZ, double speed) {
        if (particle == null) return;
        Class<?> dataType = particle.getDataType();
        Object data = null;
        // Particles that take data throw without it on a real server, so give a fixed default
        // and skip types with no sensible default.
        if (dataType != Void.class) {
            if (dataType == BlockData.class) {
                data = Material.STONE.createBlockData();
            } else if (dataType == Particle.DustOptions.class) {
                data = new Particle.DustOptions(Color.RED, 1.0f);
            } else {
                return;
            }
        }
        loc.getWorld().spawnParticle(particle, loc, count, offsetX, offsetY, offsetZ, speed, data);
    }

    /**
     * One particle on each of {@code points} evenly spaced spots of a horizontal circle.
     */
    public static void spawnCircle(Location center, Particle particle, double radius, int points) {
        if (particle == null) return;
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            Location point = center.clone().add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
            spawn(point, particle, 1, 0, 0, 0, 0);
        }
    }

    /**
     * One particle every 1/pointsPerBlock blocks from {@code from} to {@code to}, both ends
     * included.
     */
    public static void spawnLine(Location from, Location to, Particle particle, int pointsPerBlock) {
        if (particle == null) return;
        Vector step = to.toVector().subtract(from.toVector());
        int points = (int) Math.ceil(step.length() * pointsPerBlock);
        // Two equal ends give zero points and a single particle, with no division by zero.
        if (points > 0) step.multiply(1.0 / points);
        for (int i = 0; i <= points; i++) {
            spawn(from.clone().add(step.clone().multiply(i)), particle, 1, 0, 0, 0, 0);
        }
    }

    /**
     * The particle with that name, ignoring case, or null for a null or unknown name.
     */
    public static Particle parseParticle(String name) {
        if (name == null) return null;
        try {
            return Particle.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
