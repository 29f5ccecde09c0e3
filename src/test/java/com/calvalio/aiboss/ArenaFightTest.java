/*
 * Fights a 100-health zombie boss inside a boss-file arena that runs from (-10, 64, -10) to (10,
 * 70, 10). The config sets lock-delay 1 and a chosen unlock-delay. The tests follow the arena's
 * state from WAITING to ACTIVE to COMPLETED and back to WAITING, and check which players are
 * locked in and get the sealed message. They also check blocked ender pearls, the boss being
 * pulled back inside, quits, and the reset once all participants are dead.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.ability.AbilityConfig;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.arena.Arena;
import com.calvalio.aiboss.boss.ActiveBoss;

import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ArenaFightTest extends HostTestBase {
    static final String LOCKED = "Calvalio » The arena is sealed! Defeat the boss to escape.";
    Arena arena;

    void startWithArena() throws Exception { startWithArena(1); }

    /**
     * config.yml is written before start so that the delays are in place when the plugin loads.
     * Every lock here comes 20 ticks after the spawn: after 19 ticks the arena is still WAITING.
     */
    void startWithArena(int unlockDelay) throws Exception {
        bossFile("pit", "entity-type: ZOMBIE\nhealth: 100\narena:\n  enabled: true\n  world: world\n"
                + "  pos1: {x: -10, y: 64, z: -10}\n  pos2: {x: 10, y: 70, z: 10}\n  spectator: {x: 0.5, y: 64, z: 30.5}\n");
        Files.writeString(dataFolder().resolve("config.yml"), "arena:\n  lock-delay: 1\n  unlock-delay: " + unlockDelay + "\n");
        start();
        arena = plugin.getArenaManager().getArena("pit").orElseThrow();
    }

    Location at(double x, double z) { return new Location(host.world(), x, World.GROUND_Y, z); }

    /**
     * Spawns inside the region, at (5.5, 5.5).
     */
    ActiveBoss spawn() { return plugin.getBossManager().spawnBoss("pit", at(5.5, 5.5)).orElseThrow(); }

    // Job 12: the lock after lock-delay, the blocked pearl and the unlock after the boss's death.
    @Test
    void lockPearlAndUnlock() throws Exception {
        startWithArena();
        Player alice = join("Alice", false, 0.5, 0.5);
        // Bob stands at x 40.5, outside the region, so he is not locked in and never receives the
        // sealed message.
        Player bob = join("Bob", false, 40.5, 0.5);
        ActiveBoss boss = spawn();
        host.tick(19);
        assertEquals(Arena.State.WAITING, arena.getState());
        host.tick(1);
        assertEquals(Arena.State.ACTIVE, arena.getState());
        assertEquals(LOCKED, last(alice));
        assertFalse(bob.getReceivedMessages().contains(LOCKED));
        // Alice's pearl is refused, she is told why, and she stays in the region; Bob's pearl
        // outside is allowed.
        assertFalse(host.pearl(alice, at(40.5, 3.5)));
        assertEquals("Calvalio » You can't teleport out of a boss arena!", last(alice));
        assertTrue(arena.getRegion().contains(alice.getLocation()));
        assertTrue(host.pearl(bob, at(41.5, 3.5)));
        host.hit(alice, boss.getEntity(), 500, false);
        assertFalse(boss.isAlive());
        // With unlock-delay 1 the arena stays COMPLETED for 19 ticks and opens on the 20th.
        host.tick(19);
        assertEquals(Arena.State.COMPLETED, arena.getState());
        host.tick(1);
        assertEquals("Calvalio » The arena is open again.", last(alice));
        assertEquals(Arena.State.WAITING, arena.getState());
        assertTrue(host.pearl(alice, at(40.5, 3.5)));
    }

    // Job 12: an ice prison holds a participant with no blocked-teleport message; a killed boss unlocks its arena.
    @Test
    void icePrisonHoldsAndKillUnlocks() throws Exception {
        startWithArena();
        Player alice = join("Alice", false, 0.5, 0.5);
        ActiveBoss boss = spawn();
        host.tick(20);
        // An ice prison cast with an empty config, so it runs on its defaults.
        plugin.getAbilityRegistry().create("ice_prison", AbilityConfig.fromSection(new YamlConfiguration()))
                .execute(new AbilityContext(boss, alice, boss.getEntity().getLocation()));
        Location cell = alice.getLocation();
        alice.setLocation(cell.clone().add(3, 0, 0));
        host.tick(2);
        assertEquals(cell, alice.getLocation());
        // The last message is still the sealed one, so being pulled back into the cell sent no
        // blocked-teleport message.
        assertEquals(LOCKED, last(alice));
        host.command(host.server().getConsoleSender(), "calvalio kill pit");
        host.tick(20);
        assertEquals("Calvalio » The arena is open again.", last(alice));
        assertEquals(Arena.State.WAITING, arena.getState());
    }

    // Job 12: a boss spawned again and locked in before the last one's unlock delay keeps its fight.
    @Test
    void respawnBeforeUnlockStaysLocked() throws Exception {
        // With unlock-delay 3 the first boss's unlock would still be pending when the second boss
        // locks in. After 60 ticks the arena must still be ACTIVE, linked to the second boss, with
        // Alice still a participant.
        startWithArena(3);
        Player alice = join("Alice", false, 0.5, 0.5);
        ActiveBoss first = spawn();
        host.tick(20);
        host.hit(alice, first.getEntity(), 500, false);
        ActiveBoss second = spawn();
        host.tick(60);
        assertEquals(Arena.State.ACTIVE, arena.getState());
        assertSame(second, arena.getLinkedBoss());
        assertTrue(arena.isParticipant(alice.getUniqueId()));
        assertEquals(LOCKED, last(alice));
    }

    // Job 12: the boss being put back inside the region.
    @Test
    void bossKeptInside() throws Exception {
        startWithArena();
        ActiveBoss boss = spawn();
        boss.getEntity().teleport(at(30.5, 0.5));
        host.tick(2);
        assertTrue(arena.getRegion().contains(boss.getEntity().getLocation()));
        // The boss is put back at x 9.5: the region's east edge is at 11, because block 10 counts
        // in full, minus a margin of 1.5.
        assertEquals(9.5, boss.getEntity().getLocation().getX(), 1e-9);
    }

    // Job 12: a quitting participant leaving the arena, and the reset once every participant died.
    @Test
    void quitAndResetWhenAllDied() throws Exception {
        startWithArena();
        Player alice = join("Alice", false, 0.5, 0.5);
        Player bob = join("Bob", false, 2.5, 0.5);
        Player carol = join("Carol", false, -2.5, 0.5);
        ActiveBoss boss = spawn();
        host.tick(20);
        assertTrue(arena.isParticipant(carol.getUniqueId()));
        // A quitting player stops being a participant, and after rejoining can pearl out freely.
        host.quit(carol);
        assertFalse(arena.isParticipant(carol.getUniqueId()));
        assertTrue(host.pearl(join("Carol", false, -2.5, 0.5), at(40.5, 0.5)));
        alice.damage(100);
        // One dead participant does not end the fight while Bob is still alive. When Bob dies, the
        // arena is WAITING at once, and the boss is dead, gone from the world and no longer
        // counted.
        assertEquals(Arena.State.ACTIVE, arena.getState());
        assertTrue(boss.isAlive());
        bob.damage(100);
        assertEquals(Arena.State.WAITING, arena.getState());
        assertFalse(boss.isAlive());
        assertFalse(host.world().getEntities().contains(boss.getEntity()));
        assertEquals(0, plugin.getBossManager().getActiveCount());
    }
}
