// Stand-in for the Paper server API (see README).
package org.bukkit.entity;

public interface Damageable {
    double getHealth();
    void setHealth(double health);
    void damage(double amount);
    void damage(double amount, Entity source);
}
