/*
 * Checks combat rules against the plugin's own health pool and damage records. It covers mapping a
 * large pool onto the entity's health, per-player damage tracking for melee and arrows, dodging of
 * melee and arrows, and the phase damage multiplier on the boss's blows. arrowDodge writes
 * config.yml before start, so its ai.arrow-dodge-chance holds for the whole test.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calvalio.aiboss.boss.ActiveBoss;

class CombatTest extends HostTestBase {

    /**
     * Writes a config.yml holding only ai.arrow-dodge-chance; each test calls it before start().
     */
    private void arrowDodge(double chance) throws IOException {
        Files.createDirectories(dataFolder());
        Files.writeString(dataFolder().resolve("config.yml"), "ai:\n  arrow-dodge-chance: " + chance + "\n");
    }

    private ActiveBoss spawn(String id) {
        return plugin.getBossManager().spawnBoss(id, new Location(host.world(), 0.5, World.GROUND_Y, 0.5)).orElseThrow();
    }

    // Job 7: a pool above 1024 survives a bigger hit and ends at its own zero; melee and arrows are tracked per player.
    @Test
    void healthPoolAndDamageTracking() throws IOException {
        arrowDodge(0);
        bossFile("titan", "health: 3000\n");
        start();
        Player alice = join("Alice", false, 2.5, 0.5);
        Player bob = join("Bob", false, 8.5, 0.5);
        ActiveBoss boss = spawn("titan");
        Mob mob = boss.getEntity();

        // 1200 of 3000 leaves 1800 in the pool, while the entity's max health stays at 1024 and
        // its health shows the same share: 1800 / 3000 * 1024 = 614.4.
        host.hit(alice, mob, 1200, false);
        host.tick(1);
        assertTrue(boss.isAlive());
        assertEquals(1800, boss.getCurrentHealth(), 1e-9);
        assertEquals(1024, mob.getAttribute(Attribute.MAX_HEALTH).getValue(), 1e-9);
        assertEquals(1800.0 / 3000 * 1024, mob.getHealth(), 1e-9);
        // The true flag marks an arrow hit; 1200 + 300 + 1500 = 3000 empties the pool.
        host.hit(bob, mob, 300, true);
        host.hit(alice, mob, 1500, false);
        host.tick(1);
        assertFalse(mob.isValid());
        assertEquals(0, plugin.getBossManager().getActiveCount());
        assertEquals(300, boss.getDamageDealt(bob.getUniqueId()), 1e-9);
        // Alice's two melee hits add up to 1200 + 1500 = 2700, kept apart from Bob's arrow.
        assertEquals(2700, boss.getDamageDealt(alice.getUniqueId()), 1e-9);
    }

    // Job 7: a boss with dodge-chance 1 dodges melee; ai.arrow-dodge-chance 1 dodges every arrow; neither hurts.
    @Test
    void dodges() throws IOException {
        arrowDodge(1);
        bossFile("nimble", "health: 100\ndodge-chance: 1.0\n");
        bossFile("plain", "health: 100\n");
        start();
        Player alice = join("Alice", false, 2.5, 0.5);
        ActiveBoss nimble = spawn("nimble");
        // With dodge-chance 1.0 every melee hit is dodged, so health stays at 100 and Alice is
        // told.
        host.hit(alice, nimble.getEntity(), 10, false);
        assertEquals("Calvalio » The boss dodged your attack!", last(alice));
        assertEquals(100, nimble.getCurrentHealth(), 1e-9);

        ActiveBoss plain = spawn("plain");
        Location before = plain.getEntity().getLocation();
        host.hit(alice, plain.getEntity(), 10, true);
        // The dodged arrow moves the boss exactly 1.5 blocks from where it stood.
        assertEquals(1.5, plain.getEntity().getLocation().distance(before), 1e-6);
        host.tick(1);
        // A dodged arrow records no damage for Alice.
        assertEquals(0, plain.getDamageDealt(alice.getUniqueId()));
        assertEquals(100, plain.getCurrentHealth(), 1e-9);
    }

    // Job 7: the boss's blows, such as an ability's, are scaled by its phase's damage multiplier.
    @Test
    void phaseDamageMultiplier() throws IOException {
        bossFile("smasher", """
                health: 100
                damage: 3
                phases:
                  - threshold: 100
                  - threshold: 50
                    damage-multiplier: 2
                """);
        start();
        Player alice = join("Alice", false, 2.5, 0.5);
        ActiveBoss boss = spawn("smasher");
        Mob mob = boss.getEntity();
        // In the first phase the blow of 3 lands unchanged: 20 - 3 = 17.
        alice.damage(3, mob);
        assertEquals(17, alice.getHealth(), 1e-9);

        // 60 damage drops the boss to 40%, below the 50 threshold; after two ticks the next blow
        // doubles to 6, so 17 - 6 = 11.
        host.hit(alice, mob, 60, false);
        host.tick(2);
        alice.damage(3, mob);
        assertEquals(11, alice.getHealth(), 1e-9);
    }
}
