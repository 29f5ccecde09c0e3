/*
 * Lists the strategies a boss can use to pick a target, and parses a config string into one
 * without regard to case, falling back to NEAREST for null or unknown names.
 */
package com.calvalio.aiboss.ai.targeting;

import java.util.Locale;

public enum TargetMode {
    NEAREST,
    LOWEST_HEALTH,
    HIGHEST_HEALTH,
    HIGHEST_DAMAGE,
    RANDOM,
    MOST_AGGRESSIVE,
    CUSTOM;

    public static TargetMode fromString(String s) {
        if (s == null) return NEAREST;
        try {
            return TargetMode.valueOf(s.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return NEAREST;
        }
    }
}
