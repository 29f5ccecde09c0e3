package com.calvalio.aiboss.arena;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Axis-aligned box between two corners in one world. Corners are clicked block positions, so the
 * box covers the corner blocks themselves: min to max + 1 on each axis.
 */
public final class ArenaRegion {

    private final World  world;
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    /**
     * The world is taken from pos1; the corners may be given in any order.
     */
    public ArenaRegion(Location pos1, Location pos2) {
        this.world = pos1.getWorld();
        this.minX  = Math.min(pos1.getBlockX(), pos2.getBlockX());
        this.minY  = Math.min(pos1.getBlockY(), pos2.getBlockY());
        this.minZ  = Math.min(pos1.getBlockZ(), pos2.getBlockZ());
        this.maxX  = Math.max(pos1.getBlockX(), pos2.getBlockX()) + 1;
        this.maxY  = Math.max(pos1.getBlockY(), pos2.getBlockY()) + 1;
        this.maxZ  = Math.max(pos1.getBlockZ(), pos2.getBlockZ()) + 1;
    }

    /** True when loc is in this region's world and inside the box. */
    public boolean contains(Location loc) {
        if (!world.equals(loc.getWorld())) return false;
        return loc.getX() >= minX && loc.getX() <= maxX
                && loc.getY() >= minY && loc.getY() <= maxY
                && loc.getZ() >= minZ && loc.getZ() <= maxZ;
    }

    /**
     * A copy of loc moved inside the box, at least {@code margin} from each face on x, y and z.
     * On an axis narrower than twice the margin it goes to the box's centre on that axis.
     */
    public Location clampInside(Location loc, double margin) {
        Location result = loc.clone();
        result.setX(clamp(loc.getX(), minX, maxX, margin));
        result.setY(clamp(loc.getY(), minY, maxY, margin));
        result.setZ(clamp(loc.getZ(), minZ, maxZ, margin));
        return result;
    }

    /** A new Location at the centre of the box. */
    public Location getCenter() {
        return new Location(world, (minX + maxX) / 2.0, (minY + maxY) / 2.0, (minZ + maxZ) / 2.0);
    }

    private static double clamp(double value, double min, double max, double margin) {
        if (max - min < 2 * margin) return (min + max) / 2.0;
        return Math.max(min + margin, Math.min(max - margin, value));
    }
}
