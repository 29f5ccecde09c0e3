// Stand-in for the Paper server API (see README): a flying mob, steered by velocity alone.
package org.bukkit.entity;

import org.bukkit.Location;

public class Phantom extends Mob {
    public Phantom(Location location) { super(EntityType.PHANTOM, location); }

    @Override protected boolean hasGravity() { return false; }
}
