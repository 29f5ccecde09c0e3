/*
 * Runs a boss's AI over simulated ticks and checks its targeting, AI state changes and ability
 * use. A listener records the id of each BossAbilityUseEvent, and the tick counts set the expected
 * order: watching after 10 ticks, chasing after 92, and one cast of the phase ability by 132. The
 * second test checks the same casting path for a flying ghast.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.calvalio.aiboss.ai.AIState;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.events.BossAbilityUseEvent;

class BossFightTest extends HostTestBase {

    // Job 4: the boss picks a player in range, watches it, walks up to it, casts its phase's ability once, then waits it out.
    @Test
    void bossHuntsAndCastsPhaseAbility() throws IOException {
        bossFile("brute", """
                health: 100
                speed: 0.3
                abilities:
                  roar: {cooldown: 60, range: 10}
                  ground_slam: {cooldown: 1, range: 10}
                phases:
                  - threshold: 100
                    abilities: [roar]
                """);
        start();
        List<String> cast = new ArrayList<>();
        host.server().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(BossAbilityUseEvent e) { cast.add(e.getAbilityId()); }
        }, plugin);
        // Alice stands 12 blocks away, beyond roar's range of 10, so the boss must close in before
        // casting.
        Player player = join("Alice", false, 12.5, 0.5);
        ActiveBoss boss = plugin.getBossManager().spawnBoss("brute", new Location(host.world(), 0.5, World.GROUND_Y, 0.5))
                .orElseThrow();

        host.tick(10);
        assertSame(player, boss.getCurrentTarget());
        assertEquals(AIState.WATCH, boss.getAiController().getCurrentState());
        host.tick(82);
        assertEquals(AIState.CHASE, boss.getAiController().getCurrentState());
        host.tick(40);
        assertEquals(List.of("roar"), cast);
        // The boss started at x 0.5 and must have passed x 8 to bring Alice within roar's range.
        assertTrue(boss.getEntity().getLocation().getX() > 8);
        assertNotNull(player.getPotionEffect(PotionEffectType.SLOWNESS));
        assertTrue(boss.getAbilityCooldowns().isOnCooldown("roar"));
        // After 200 more ticks roar is still recorded once, and Alice remains at 20 health.
        host.tick(200);
        assertEquals(List.of("roar"), cast);
        assertEquals(20, player.getHealth());
    }

    // A flying boss hovering above its target attacks and casts its phase's ability.
    @Test
    void flyingBossCastsFromAbove() throws IOException {
        bossFile("flyer", "entity-type: GHAST\nhealth: 100\nabilities:\n  roar: {range: 10}\n"
                + "phases:\n  - threshold: 100\n    abilities: [roar]\n");
        start();
        join("Alice", false, 12.5, 0.5);
        ActiveBoss boss = plugin.getBossManager().spawnBoss("flyer", new Location(host.world(), 0.5, World.GROUND_Y, 0.5))
                .orElseThrow();
        host.tick(200);
        assertTrue(boss.getAbilityCooldowns().isOnCooldown("roar"));
    }
}
