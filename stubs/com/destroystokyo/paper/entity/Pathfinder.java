// Stand-in for the Paper server API (see README): walks its mob toward the destination at the mob's movement
// speed (blocks per tick) over the flat ground.
package com.destroystokyo.paper.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Mob;
import org.bukkit.util.Vector;

public class Pathfinder {
    private final Mob mob;
    private Location destination;

    public Pathfinder(Mob mob) { this.mob = mob; }

    public boolean moveTo(Location to) {
        if (to.getWorld() != mob.getWorld()) return false;
        destination = to.clone();
        return true;
    }

    public void stopPathfinding() { destination = null; }

    /** One step toward the destination; done when within half a block. */
    public void tick() {
        if (destination == null || !mob.isValid()) return;
        Location at = mob.getLocation();
        Vector step = new Vector(destination.getX() - at.getX(), 0, destination.getZ() - at.getZ());
        double distance = step.length();
        if (distance < 0.5) {
            destination = null;
            return;
        }
        double speed = mob.getAttribute(Attribute.MOVEMENT_SPEED).getValue();
        step.normalize().multiply(Math.min(speed, distance));
        Location next = at.add(step);
        next.setDirection(step);
        mob.teleport(next);
    }
}
