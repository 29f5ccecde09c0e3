/*
 * Tests ArenaRegion on its own, with no plugin, using corners given out of order with one
 * fractional coordinate. The box covers whole blocks, so its upper faces lie one past the largest
 * block, at 6 on x and z and 71 on y, and those faces count as inside. The second test checks that
 * clampInside keeps a margin from each face, centres an axis too narrow for the margin, leaves its
 * input alone, and that getCenter gives the box's midpoint.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.arena.ArenaRegion;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class ArenaRegionTest {
    final World world = new World("world");
    /**
     * The corners are swapped and z is 5.7; the box still spans blocks -5 to 5.
     */
    final ArenaRegion region = new ArenaRegion(at(5, 70, 5.7), at(-5, 64, -5));

    Location at(double x, double y, double z) { return new Location(world, x, y, z); }

    // Guards the box: the corner blocks are inside, a step beyond any face is not.
    @Test
    void containsCornerBlocks() {
        assertTrue(region.contains(at(-5, 64, -5)));
        assertTrue(region.contains(at(5.9, 70.9, 5.9)));
        // A point exactly on the upper faces is inside, while one 0.1 beyond any face is outside.
        assertTrue(region.contains(at(6, 71, 6)));
        assertFalse(region.contains(at(-5.1, 65, 0)));
        assertFalse(region.contains(at(6.1, 65, 0)));
        assertFalse(region.contains(at(0, 63.9, 0)));
        assertFalse(region.contains(at(0, 71.1, 0)));
        assertFalse(region.contains(at(0, 65, -5.1)));
        assertFalse(region.contains(at(0, 65, 6.1)));
        // A location in a different world is never inside.
        assertFalse(region.contains(new Location(new World("nether"), 0, 65, 0)));
    }

    // Guards clampInside's margin, its narrow-axis centre, and getCenter.
    @Test
    void clampAndCenter() {
        Location outside = at(20, 64, -0.5);
        Location clamped = region.clampInside(outside, 1.5);
        // x 20 is clamped to 6 - 1.5 = 4.5, y 64 is raised to 64 + 1.5 = 65.5, and z -0.5 is
        // already inside, so it stays.
        assertEquals(at(4.5, 65.5, -0.5), clamped);
        assertEquals(20, outside.getX());
        // Centre: x (-5 + 6) / 2 = 0.5 and y (64 + 71) / 2 = 67.5.
        assertEquals(at(0.5, 67.5, 0.5), region.getCenter());
        Location thin = new ArenaRegion(at(0, 64, 0), at(0, 70, 10)).clampInside(at(9, 66, 3), 1.5);
        // The x axis is one block wide, from 0 to 1, narrower than two margins, so x goes to its
        // centre 0.5. y 66 and z 3 are already clear of their faces and stay.
        assertEquals(at(0.5, 66, 3), thin);
    }
}
