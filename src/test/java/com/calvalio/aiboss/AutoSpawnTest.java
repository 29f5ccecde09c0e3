/*
 * Checks when an auto-spawn boss with respawn-delay 1 appears, measured against the death time
 * kept in data.yml. Because that delay runs on wall-clock time, the tests sleep the thread between
 * host ticks. A stored death time is cleared to 0 once the boss spawns, and it is written again
 * when the boss dies or when none was stored.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.boss.ActiveBoss;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AutoSpawnTest extends HostTestBase {
    static final String ROVER = "entity-type: ZOMBIE\nhealth: 50\nauto-spawn:\n  enabled: true\n  world: world\n"
            + "  x: 5.5\n  y: 64\n  z: 5.5\n  respawn-delay: 1\n";

    long deathTime() {
        // The file is read again on each call; a missing key reads as 0.
        return YamlConfiguration.loadConfiguration(dataFolder().resolve("data.yml").toFile()).getLong("autospawn.rover.death_time");
    }

    int active() { return plugin.getBossManager().getActiveCount(); }

    // Job 13: the respawn after its delay, counted from the death time kept in data.yml.
    @Test
    void respawnsAfterDelayFromStoredDeath() throws Exception {
        bossFile("rover", ROVER);
        // A death five seconds in the past is already older than the delay, so the first check
        // spawns the boss.
        Files.writeString(dataFolder().resolve("data.yml"),
                "autospawn:\n  rover:\n    death_time: " + (System.currentTimeMillis() - 5000) + "\n");
        start();
        host.tick(20);
        assertEquals(1, active());
        ActiveBoss boss = plugin.getBossManager().getActiveBosses().iterator().next();
        assertEquals("rover", boss.getDefinition().getId());
        assertEquals(5.5, boss.getEntity().getLocation().getX());
        assertEquals(0, deathTime());
        host.tick(40);
        // Forty more ticks still leave a single boss, so a live boss is not spawned again.
        assertEquals(1, active());
        Player alice = join("Alice", false, 0.5, 0.5);
        long killedAt = System.currentTimeMillis();
        host.hit(alice, boss.getEntity(), 100, false);
        assertTrue(deathTime() >= killedAt);
        host.tick(20);
        assertEquals(0, active());
        // A sleep of 1100 ms is enough for respawn-delay 1 to pass, and the next check brings the
        // boss back.
        Thread.sleep(1100);
        host.tick(20);
        assertEquals(1, active());
    }

    // Job 13: a boss with no stored death time: the time is stored and a full delay passes first.
    @Test
    void firstSpawnWaitsFullDelay() throws Exception {
        bossFile("rover", ROVER);
        start();
        long before = System.currentTimeMillis();
        host.tick(20);
        assertEquals(0, active());
        // With no stored death, the first check stores the current time and spawns nothing until a
        // full delay has passed.
        assertTrue(deathTime() >= before);
        Thread.sleep(1100);
        host.tick(20);
        assertEquals(1, active());
    }
}
