package com.calvalio.aiboss.util;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Sound;

/**
 * Plays sounds given by enum constant or by the name written in a boss file.
 */
public final class SoundUtil {

    private static final String NAMESPACE = "minecraft:";

    private SoundUtil() {
        // Static helpers only.
    }

    /**
     * Accepts "ENTITY_WITHER_SPAWN", "entity.wither.spawn" and "minecraft:entity.wither.spawn".
     * A null or unknown name plays nothing, so a typo in a boss file never breaks a cast.
     */
    public static void play(Location loc, String soundName, float volume, float pitch) {
        if (soundName == null) return;
        String name = soundName;
        if (name.toLowerCase(Locale.ROOT).startsWith(NAMESPACE)) {
            name = name.substring(NAMESPACE.length());
        }
        final Sound sound;
        try {
            sound = Sound.valueOf(name.toUpperCase(Locale.ROOT).replace('.', '_'));
        } catch (IllegalArgumentException e) {
            return;
        }
        play(loc, sound, volume, pitch);
    }

    public static void play(Location loc, Sound sound, float volume, float pitch) {
        loc.getWorld().playSound(loc, sound, volume, pitch);
    }
}
