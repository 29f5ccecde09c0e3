// Stand-in for the Paper server API (see README).
package org.bukkit.potion;

public enum PotionEffectType {
    POISON, SLOWNESS
}
