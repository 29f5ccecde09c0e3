// Stand-in for the Paper server API (see README): a projectile flies on its velocity until it reaches the ground
// or has flown 200 ticks.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Projectile extends Entity {
    private LivingEntity shooter;

    public Projectile(EntityType type, Location location) { super(type, location); }

    public LivingEntity getShooter() { return shooter; }
    public void setShooter(LivingEntity shooter) { this.shooter = shooter; }

    @Override protected boolean hasGravity() { return false; }

    @Override
    public void tick() {
        location.add(getVelocity());
        if (++ticksLived > 200 || location.getY() <= World.GROUND_Y) remove();
    }
}
