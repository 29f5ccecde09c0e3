// Stand-in for the Paper server API (see README).
package org.bukkit.entity;

import org.bukkit.Location;

public class Fireball extends Projectile {
    private float yield = 1;
    private boolean incendiary = true;

    public Fireball(Location location) { super(EntityType.FIREBALL, location); }

    /**
     * Stored only; unlike Paper's, it never explodes.
     */
    public void setYield(float yield) { this.yield = yield; }
    public float getYield() { return yield; }
    public void setIsIncendiary(boolean incendiary) { this.incendiary = incendiary; }
}
