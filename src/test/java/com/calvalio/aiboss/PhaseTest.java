/*
 * Checks how boss phases follow health. Phase thresholds are percentages of maximum health, and
 * phases are ordered from the highest threshold down, whatever order the file lists them in.
 * Entering a phase multiplies the base attack damage and movement speed, fires
 * BossPhaseChangeEvent once and sends the phase dialogue. Phase changes and regen are applied on
 * ticks, so each hit is followed by host.tick before the checks.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.events.BossPhaseChangeEvent;

class PhaseTest extends HostTestBase {

    // Job 6: crossing a threshold changes phase (phases listed in either order), sets its multipliers, speaks its
    // dialogue with the styled name and fires the event.
    @Test
    void crossingThresholdChangesPhase() throws IOException {
        // The 50 threshold is listed first, yet Angry still becomes index 1 behind the 100
        // threshold.
        bossFile("warden", """
                display-name: "<red>Warden</red>"
                health: 100
                damage: 10
                speed: 0.2
                phases:
                  - threshold: 50
                    name: Angry
                    damage-multiplier: 2
                    speed-multiplier: 1.5
                    dialogue: ["Enough!"]
                  - threshold: 100
                """);
        start();
        List<String> changes = new ArrayList<>();
        // Each event is recorded as "old index>new phase name", so any extra or repeated change
        // shows up in the list.
        host.server().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(BossPhaseChangeEvent e) { changes.add(e.getOldPhaseIndex() + ">" + e.getNewPhase().getName()); }
        }, plugin);
        Player player = join("Alice", false, 3.5, 0.5);
        ActiveBoss boss = plugin.getBossManager().spawnBoss("warden", new Location(host.world(), 0.5, World.GROUND_Y, 0.5))
                .orElseThrow();
        Mob mob = boss.getEntity();

        // 40 of 100 damage leaves 60%, still above the 50 threshold, so phase 0 stays.
        host.hit(player, mob, 40, false);
        host.tick(4);
        assertEquals(0, boss.getPhaseManager().getCurrentPhaseIndex());
        // 20 more leaves 40%, which falls below 50 and enters Angry.
        host.hit(player, mob, 20, false);
        host.tick(4);
        assertEquals(1, boss.getPhaseManager().getCurrentPhaseIndex());
        assertEquals(List.of("0>Angry"), changes);
        // Base damage 10 × 2 gives 20, and speed 0.2 × 1.5 gives 0.3.
        assertEquals(20, mob.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue(), 1e-9);
        assertEquals(0.3, mob.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        // Twenty more ticks bring no second event, since the phase is unchanged.
        host.tick(20);
        assertEquals(1, changes.size());
        // The dialogue is sent with the display name as plain "Warden", without its colour tags.
        assertEquals("Calvalio » Warden: Enough!", last(player));
    }

    // A first phase below full health neither regenerates above its threshold nor starts at spawn: it is entered,
    // with its multiplier, when health falls to it.
    @Test
    void firstPhaseBelowFullHealth() throws IOException {
        // The only phase starts at 75% and pairs a damage multiplier with regen of 20.
        bossFile("wraith", "health: 100\ndamage: 10\nphases:\n  - threshold: 75\n    damage-multiplier: 2\n    regen-rate: 20\n");
        start();
        Player player = join("Alice", false, 3.5, 0.5);
        ActiveBoss boss = plugin.getBossManager().spawnBoss("wraith", new Location(host.world(), 0.5, World.GROUND_Y, 0.5))
                .orElseThrow();
        host.hit(player, boss.getEntity(), 10, false);
        host.tick(4);
        // At 90% the boss is above 75, so no phase is active and regen has not healed it in 4
        // ticks.
        assertEquals(90, boss.getCurrentHealth(), 1e-9);
        host.hit(player, boss.getEntity(), 20, false);
        // At 70% the phase is entered, and damage becomes 10 × 2 = 20.
        host.tick(4);
        assertEquals(0, boss.getPhaseManager().getCurrentPhaseIndex());
        assertEquals(20, boss.getEntity().getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue(), 1e-9);
    }

    // Regen heals the health pool, and the entity's health follows it.
    @Test
    void regenHealsThePool() throws IOException {
        // Full health sits in the 100 phase, and regen belongs only to the 50 phase.
        bossFile("troll", "health: 3000\nphases:\n  - threshold: 100\n  - threshold: 50\n    regen-rate: 200\n");
        start();
        Player player = join("Alice", false, 3.5, 0.5);
        ActiveBoss boss = plugin.getBossManager().spawnBoss("troll", new Location(host.world(), 0.5, World.GROUND_Y, 0.5))
                .orElseThrow();
        // 2000 of 3000 damage leaves 1000, which is 33%, inside the regen phase.
        host.hit(player, boss.getEntity(), 2000, false);
        host.tick(10);
        assertTrue(boss.getCurrentHealth() > 1000);
        // The mob's health is the pool's fraction of 3000 times 1024. For example, a pool of 1500
        // gives 512.
        assertEquals(boss.getCurrentHealth() / 3000 * 1024, boss.getEntity().getHealth(), 1e-9);
    }
}
