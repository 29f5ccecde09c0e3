package com.calvalio.aiboss.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Location helpers for movement, spawning and target search.
 */
public final class LocationUtil {

    /** How far findSafe looks above and below the given height. */
    private static final int VERTICAL_SEARCH = 3;

    private LocationUtil() {
        // Static helpers only.
    }

    /**
     * The standable block nearest to {@code loc} within {@code radius} blocks horizontally and
     * a few blocks up or down, as the centre of that block with loc's yaw and pitch; null when
     * there is none.
     */
    public static Location findSafe(Location loc, int radius) {
        World world = loc.getWorld();
        int baseX = loc.getBlockX();
        int baseY = loc.getBlockY();
        int baseZ = loc.getBlockZ();

        Location best = null;
        int bestDistSq = Integer.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // A circle rather than the square's corners.
                if (dx * dx + dz * dz > radius * radius) continue;
                for (int dy = -VERTICAL_SEARCH; dy <= VERTICAL_SEARCH; dy++) {
                    int distSq = dx * dx + dy * dy + dz * dz;
                    // Strictly nearer only, so the first spot found wins a tie.
                    if (distSq >= bestDistSq) continue;
                    if (!isStandable(world, baseX + dx, baseY + dy, baseZ + dz)) continue;
                    best = loc.clone();
                    best.setX(baseX + dx + 0.5);
                    best.setY(baseY + dy);
                    best.setZ(baseZ + dz + 0.5);
                    bestDistSq = distSq;
                }
            }
        }
        return best;
    }

    /**
     * The standable spot nearest to {@code loc} straight above or below it, within
     * {@code range} blocks, keeping loc's x and z. Never null: a copy of loc when there is none,
     * because callers spawn there at once.
     */
    public static Location findSafeVertical(Location loc, int range) {
        World world = loc.getWorld();
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        for (int d = 0; d <= range; d++) {
            // Up before down at each distance.
            if (isStandable(world, x, y + d, z)) return atHeight(loc, y + d);
            if (d > 0 && isStandable(world, x, y - d, z)) return atHeight(loc, y - d);
        }
        return loc.clone();
    }

    /**
     * Where the player will be after {@code ticks} ticks if it keeps its current velocity, for
     * intercepting rather than following.
     */
    public static Location predictLocation(Player player, int ticks) {
        return player.getLocation().add(player.getVelocity().clone().multiply(ticks));
    }

    /**
     * Players in loc's world within {@code range} blocks that a boss may target: valid and not
     * dead.
     */
    public static List<Player> getValidTargets(Location loc, double range) {
        List<Player> targets = new ArrayList<>();
        for (Player player : getNearbyPlayers(loc, range)) {
            if (player.isValid() && !player.isDead()) targets.add(player);
        }
        return targets;
    }

    /** Players in loc's world within {@code range} blocks. */
    public static List<Player> getNearbyPlayers(Location loc, double range) {
        double rangeSq = range * range;
        List<Player> nearby = new ArrayList<>();
        for (Player player : loc.getWorld().getPlayers()) {
            if (player.getLocation().distanceSquared(loc) <= rangeSq) nearby.add(player);
        }
        return nearby;
    }

    /**
     * Solid ground below, and room for the feet and the head.
     */
    private static boolean isStandable(World world, int x, int y, int z) {
        return world.getBlockAt(x, y - 1, z).getType().isSolid()
                && !world.getBlockAt(x, y, z).getType().isSolid()
                && !world.getBlockAt(x, y + 1, z).getType().isSolid();
    }

    private static Location atHeight(Location loc, int y) {
        Location result = loc.clone();
        result.setY(y);
        return result;
    }
}
