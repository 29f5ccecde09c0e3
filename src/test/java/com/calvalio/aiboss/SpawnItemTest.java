/*
 * Checks spawn items handed out by /calvalio give. A right-click summons the item's boss at the
 * player's own location and uses up one item from the stack. A left-click does nothing, and a
 * player without the permission is refused and keeps the item.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SpawnItemTest extends HostTestBase {

    // Job 3: a right-click with the given item spawns its boss and uses one up; without permission it is refused.
    @Test
    void spawnItemSummonsAndIsUsedUp() {
        start();
        Player op = join("Op", true, 0.5, 0.5);
        Player bob = join("Bob", false, 30.5, 0.5);
        host.command(op, "calvalio give Op example_boss 2");
        host.command(op, "calvalio give Bob example_boss 1");

        // The second argument selects a right-click; a left-click summons nothing.
        host.use(op, false, null);
        assertEquals(0, plugin.getBossManager().getActiveCount());
        host.use(op, true, null);
        assertEquals("Calvalio » Boss example_boss has been summoned!", last(op));
        assertEquals(1, op.getInventory().getItem(0).getAmount());
        // The boss appears at the player's location.
        assertEquals(op.getLocation(), plugin.getBossManager().getActiveBosses().iterator().next().getSpawnLocation());
        // A right-click on a block summons too; the second item empties the slot.
        host.use(op, true, op.getLocation().add(0, -1, 0).getBlock());
        assertNull(op.getInventory().getItem(0));
        assertEquals(2, plugin.getBossManager().getActiveCount());

        // Bob is not an operator, so the summon is refused and his item is kept.
        host.use(bob, true, null);
        assertEquals("Calvalio » You don't have permission to do that.", last(bob));
        assertEquals(1, bob.getInventory().getItem(0).getAmount());
        assertEquals(2, plugin.getBossManager().getActiveCount());
    }
}
