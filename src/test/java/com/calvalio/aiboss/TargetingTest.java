/*
 * Checks the boss AI's target choice. It covers each target mode picking its own player, the arena
 * limiting who can be chosen, and a cancelled BossTargetChangeEvent keeping the old target.
 * updateTarget is called directly, so no ticks are needed between a setup and its check.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import com.calvalio.aiboss.ai.targeting.TargetMode;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.events.BossTargetChangeEvent;

class TargetingTest extends HostTestBase {

    private ActiveBoss spawn(String id, double x) {
        return plugin.getBossManager().spawnBoss(id, new Location(host.world(), x, World.GROUND_Y, 0.5)).orElseThrow();
    }

    // Each target mode (spelt in any case, unknown ones falling back to NEAREST) picks its own player.
    @Test
    void modesPickTheirPlayer() throws IOException {
        // Bosses spawn at x 0.5, so A is 4 blocks away, B 8 and C 25. Health is A 14, B 6, C 18,
        // and damage is A 10, B 40, C 100. nearest picks A, lowest_health picks B, and
        // highest_health and highest_damage pick C. most_aggressive picks B, not the top damager
        // C, and bogus falls back to nearest.
        Map<String, String> expected = Map.of("nearest", "A", "lowest_health", "B", "highest_health", "C",
                "highest_damage", "C", "most_aggressive", "B", "bogus", "A");
        // Each mode name is also its boss id, so one file is written per mode.
        for (String mode : expected.keySet()) bossFile(mode, "ai: {target-mode: " + mode + "}\n");
        start();
        Player a = join("A", false, 4.5, 0.5);
        Player b = join("B", false, 8.5, 0.5);
        Player c = join("C", false, 25.5, 0.5);
        a.setHealth(14);
        b.setHealth(6);
        c.setHealth(18);
        expected.forEach((mode, name) -> {
            ActiveBoss boss = spawn(mode, 0.5);
            // Damage is fed in directly, with no hits needed.
            boss.recordDamage(a, 10);
            boss.recordDamage(b, 40);
            boss.recordDamage(c, 100);
            boss.getAiController().getTargetSelector().updateTarget();
            assertEquals(name, boss.getCurrentTarget().getName(), mode);
        });
        // A null mode name also gives NEAREST.
        assertEquals(TargetMode.NEAREST, TargetMode.fromString(null));
    }

    // Players outside the boss's arena are never picked, and a cancelled target change keeps the old target.
    @Test
    void arenaFilterAndCancelledChange() throws IOException {
        // The arena spans x and z from -5 to 5 and y from 60 to 70.
        bossFile("keeper", """
                arena: {enabled: true, world: world, pos1: {x: -5, y: 60, z: -5}, pos2: {x: 5, y: 70, z: 5}}
                """);
        bossFile("plain", "health: 20\n");
        start();
        Player outside = join("Out", false, 7.5, 0.5);
        Player inside = join("In", false, -3.5, 0.5);
        ActiveBoss keeper = spawn("keeper", 4.5);
        keeper.getAiController().getTargetSelector().updateTarget();
        // From x 4.5, Out is 3 blocks away and In 8, yet In is chosen because Out is outside the
        // arena.
        assertSame(inside, keeper.getCurrentTarget());

        // Only a change from an existing target is cancelled, so a first pick from no target still
        // goes through.
        host.server().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(BossTargetChangeEvent e) { e.setCancelled(e.getOldTarget() != null); }
        }, plugin);
        ActiveBoss plain = spawn("plain", 30.5);
        plain.getAiController().getTargetSelector().updateTarget();
        // From x 30.5, Out at 7.5 is 23 blocks away and In at -3.5 is 34, so Out is chosen.
        assertSame(outside, plain.getCurrentTarget());
        inside.setLocation(new Location(host.world(), 30.5, World.GROUND_Y, 1.5));
        plain.getAiController().getTargetSelector().updateTarget();
        // In is now about a block away and nearer, but the change is cancelled, so Out stays.
        assertSame(outside, plain.getCurrentTarget());
    }
}
