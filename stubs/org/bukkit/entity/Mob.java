// Stand-in for the Paper server API (see README): a mob with a target and a pathfinder that walks it.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Mob extends LivingEntity {
    private final Pathfinder pathfinder = new Pathfinder(this);
    private LivingEntity target;

    public Mob(EntityType type, Location location) { super(type, location); }

    public Pathfinder getPathfinder() { return pathfinder; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public LivingEntity getTarget() { return target; }

    public void lookAt(Entity entity) {
        Location to = entity.getLocation();
        location.setDirection(new Vector(to.getX() - location.getX(), to.getY() - location.getY(), to.getZ() - location.getZ()));
    }

    @Override
    public void tick() {
        pathfinder.tick();
        super.tick();
    }
}
