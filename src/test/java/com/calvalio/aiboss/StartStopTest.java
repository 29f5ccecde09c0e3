/*
 * Checks the plug-in's start and stop. At host start the config files and the 13 bundled boss
 * files are already extracted, but the command does not answer until the 20-tick deferred phase
 * has run. After that the bosses are loaded, the command replies, damage is tracked and a boss bar
 * shows the player. Stopping the host removes the mob, empties the active bosses and clears the
 * bar's players.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import stubhost.Host;

class StartStopTest extends HostTestBase {

    // Job 1: files extracted and loaded; command and listeners only after the deferred phase; disable cleans up.
    @Test
    void enableExtractsLoadsRegistersAndDisableCleansUp() throws IOException {
        // The host is started by hand, not with start(), to observe the state before the deferred
        // phase.
        host = Host.start(folder.toFile());
        plugin = (CalvalioAIBoss) host.plugin();
        assertTrue(Files.isRegularFile(dataFolder().resolve("config.yml")));
        assertTrue(Files.isRegularFile(dataFolder().resolve("messages.yml")));
        try (Stream<?> files = Files.list(dataFolder().resolve("bosses"))) {
            assertEquals(13, files.count());
        }
        Player op = join("Op", true, 0.5, 0.5);
        host.command(op, "calvalio list");
        // Before the deferred phase the command gets no reply at all.
        assertTrue(op.getReceivedMessages().isEmpty());

        host.tick(20);
        assertEquals(13, plugin.getBossManager().getDefinitionCount());
        host.command(op, "calvalio list");
        assertEquals("Calvalio » Loaded bosses (13):", op.getReceivedMessages().get(0));
        Mob boss = plugin.getBossManager().spawnBoss("example_boss", new Location(host.world(), 5, World.GROUND_Y, 0))
                .orElseThrow().getEntity();
        host.hit(op, boss, 4, false);
        // The 4 damage is recorded against the operator's UUID.
        assertEquals(4, plugin.getBossManager().getActiveBosses().iterator().next().getDamageDealt(op.getUniqueId()));
        BossBar bar = host.server().getBossBars().get(0);
        // The operator is the bar's one viewer.
        assertEquals(1, bar.getPlayers().size());

        host.stop();
        assertFalse(boss.isValid());
        assertEquals(0, plugin.getBossManager().getActiveCount());
        assertTrue(bar.getPlayers().isEmpty());
    }
}
