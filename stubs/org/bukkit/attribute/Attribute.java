// Stand-in for the Paper server API (see README).
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH, ATTACK_DAMAGE, MOVEMENT_SPEED, KNOCKBACK_RESISTANCE, SCALE
}
