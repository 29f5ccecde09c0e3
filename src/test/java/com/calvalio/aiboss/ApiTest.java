/*
 * Exercises the static CalvalioAIBossAPI facade against a started plugin. The tests cover spawning
 * and lookups by id and UUID, a custom ability that is registered through the API and cast by a
 * boss, a listener that cancels BossSpawnEvent, and the answers the API gives once the host has
 * stopped. Each test calls start itself, and some write a boss file before doing so.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.ability.Ability;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.api.CalvalioAIBossAPI;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.events.BossAbilityUseEvent;
import com.calvalio.aiboss.events.BossSpawnEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class ApiTest extends HostTestBase {
    /**
     * Every location here is at y 64.
     */
    Location at(double x, double z) { return new Location(host.world(), x, 64, z); }

    // Job 16: spawning and the lookups through the public API.
    @Test
    void spawnAndLookups() {
        start();
        ActiveBoss boss = CalvalioAIBossAPI.spawnBoss("Example_Boss", at(3.5, 3.5)).orElseThrow();
        // Ids are matched without regard to case: "Example_Boss" spawns the definition whose id is
        // "example_boss", and "EXAMPLE_BOSS" finds it below.
        assertEquals("example_boss", boss.getDefinition().getId());
        assertTrue(host.world().getEntities().contains(boss.getEntity()));
        assertEquals(List.of(boss), List.copyOf(CalvalioAIBossAPI.getActiveBosses()));
        assertSame(boss, CalvalioAIBossAPI.getBossByUUID(boss.getEntity().getUniqueId()).orElseThrow());
        // A UUID that belongs to no boss gives an empty Optional rather than throwing, as do
        // unknown ids for both lookup and spawn.
        assertTrue(CalvalioAIBossAPI.getBossByUUID(UUID.randomUUID()).isEmpty());
        assertEquals(200, CalvalioAIBossAPI.getBossDefinition("EXAMPLE_BOSS").orElseThrow().getMaxHealth());
        assertTrue(CalvalioAIBossAPI.getBossDefinition("nobody").isEmpty());
        assertTrue(CalvalioAIBossAPI.spawnBoss("nobody", at(3.5, 3.5)).isEmpty());
        // A definition registered in code, with no boss file, can be spawned by its mixed-case
        // name.
        plugin.getBossManager().registerDefinition(new BossDefinition.Builder("Gate_Keeper").build());
        assertTrue(CalvalioAIBossAPI.spawnBoss("Gate_Keeper", at(5.5, 5.5)).isPresent());
    }

    // Job 16: a custom ability registered through the API and cast by a boss.
    @Test
    void customAbilityCast() throws Exception {
        // The boss lists zap, with cooldown 100 and range 10, in its only phase, whose threshold
        // is 100.
        bossFile("caster", "entity-type: ZOMBIE\nhealth: 100\nabilities:\n  zap:\n    cooldown: 100\n    range: 10\n"
                + "phases:\n  - threshold: 100\n    abilities: [zap]\n");
        start();
        List<Player> targets = new ArrayList<>();
        List<String> events = new ArrayList<>();
        // The ability is registered after start but before the boss spawns. Its supplier yields an
        // ability that can always be used and records the target it was cast at.
        CalvalioAIBossAPI.registerCustomAbility("zap", () -> new Ability() {
            @Override public boolean canUse(AbilityContext ctx) { return true; }
            @Override public void execute(AbilityContext ctx) { targets.add(ctx.getTarget()); }
        });
        host.server().getPluginManager().registerEvents(new Listener() {
            @EventHandler void on(BossAbilityUseEvent e) { events.add(e.getAbilityId()); }
        }, plugin);
        // Alice stands two blocks from the boss's spawn point, well inside range 10.
        Player alice = join("Alice", false, 0.5, 0.5);
        plugin.getBossManager().spawnBoss("caster", at(2.5, 0.5)).orElseThrow();
        host.tick(60);
        // Over 60 ticks zap is cast exactly once, at Alice, and one BossAbilityUseEvent carries
        // its id.
        assertEquals(List.of(alice), targets);
        assertEquals(List.of("zap"), events);
    }

    // Job 16: a cancelled BossSpawnEvent: nothing spawns, the player is told.
    @Test
    void cancelledSpawnEvent() {
        start();
        host.server().getPluginManager().registerEvents(new Listener() {
            // Cancels every spawn, so the API call and the command path must both come back
            // empty-handed.
            @EventHandler void on(BossSpawnEvent e) { e.setCancelled(true); }
        }, plugin);
        Player alice = join("Alice", true, 0.5, 0.5);
        // The entity count is taken before the attempts, so a half-made boss left in the world
        // would show up below.
        int entities = host.world().getEntities().size();
        assertTrue(CalvalioAIBossAPI.spawnBoss("example_boss", at(3.5, 3.5)).isEmpty());
        host.command(alice, "calvalio spawn example_boss");
        // The command path reports the failure to the sender with this message.
        assertEquals("Calvalio » Could not spawn boss example_boss.", last(alice));
        assertEquals(entities, host.world().getEntities().size());
        assertEquals(0, plugin.getBossManager().getActiveCount());
    }

    // Job 16: the API once the plug-in is disabled: empty answers, no failure.
    @Test
    void emptyWhenDisabled() {
        start();
        // After the host stops, each call returns an empty answer, and registering an ability
        // whose supplier returns null does not throw.
        host.stop();
        assertTrue(CalvalioAIBossAPI.spawnBoss("example_boss", at(3.5, 3.5)).isEmpty());
        assertTrue(CalvalioAIBossAPI.getActiveBosses().isEmpty());
        assertTrue(CalvalioAIBossAPI.getBossDefinition("example_boss").isEmpty());
        assertDoesNotThrow(() -> CalvalioAIBossAPI.registerCustomAbility("zap", () -> null));
    }
}
