/*
 * Drives one boss fight through the host harness and checks the boss bar the plugin creates: its
 * rendered title placeholders, color and style from the boss file, its progress as health falls,
 * and which players see it. Two players join at different distances, then swap positions between
 * ticks, so the viewer list has to follow where they stand now rather than where they stood at
 * spawn.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class BossBarTest extends HostTestBase {

    // Job 8: the bar's title, progress and viewers follow the fight, and it is gone on death.
    @Test
    void barFollowsFight() throws IOException {
        bossFile("ogre", """
                display-name: "<gold>Ogre</gold>"
                health: 100
                boss-bar: {title: "{boss} P{phase} {health_percent}", color: BLUE, style: SOLID}
                phases:
                  - threshold: 100
                  - threshold: 50
                """);
        start();
        Player near = join("Near", false, 3.5, 0.5);
        Player far = join("Far", false, 200.5, 0.5);
        Mob mob = plugin.getBossManager().spawnBoss("ogre", new Location(host.world(), 0.5, World.GROUND_Y, 0.5))
                .orElseThrow().getEntity();
        // Index 0 is used because the spawn is expected to create the only bar on the server.
        BossBar bar = host.server().getBossBars().get(0);
        // stripColor drops the codes produced from the gold tags, so only the placeholders are
        // compared: {boss} gives Ogre, {phase} gives 1 and {health_percent} gives 100%.
        assertEquals("Ogre P1 100%", ChatColor.stripColor(bar.getTitle()));
        assertEquals(BarColor.BLUE, bar.getColor());
        assertEquals(BarStyle.SOLID, bar.getStyle());
        assertEquals(List.of(near), bar.getPlayers());

        host.hit(near, mob, 60, false);
        far.setLocation(new Location(host.world(), 50.5, World.GROUND_Y, 0.5));
        near.setLocation(new Location(host.world(), 100.5, World.GROUND_Y, 0.5));
        host.tick(10);
        // 60 of 100 health gone leaves 40%, below the 50 threshold, so the second phase is shown.
        assertEquals("Ogre P2 40%", ChatColor.stripColor(bar.getTitle()));
        assertEquals(0.4, bar.getProgress(), 1e-9);
        // Near now stands at x 100.5 and Far at x 50.5, so only Far is listed.
        assertEquals(List.of(far), bar.getPlayers());

        host.hit(far, mob, 40, false);
        host.tick(10);
        // The remaining 40 damage kills the boss, and after the ticks nobody sees the bar.
        assertTrue(bar.getPlayers().isEmpty());
    }
}
