// Stand-in for the Paper server API (see README): a flying mob, steered by velocity alone.
package org.bukkit.entity;

import org.bukkit.Location;

public class Ghast extends Mob {
    public Ghast(Location location) { super(EntityType.GHAST, location); }

    @Override protected boolean hasGravity() { return false; }
}
