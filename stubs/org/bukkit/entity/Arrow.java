// Stand-in for the Paper server API (see README).
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Projectile {
    public Arrow(Location location) { super(EntityType.ARROW, location); }
}
