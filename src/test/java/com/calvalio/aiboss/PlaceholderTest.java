/*
 * Checks the plug-in's placeholders for the number of active bosses and the damage one player
 * dealt to a named boss.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.boss.ActiveBoss;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PlaceholderTest extends HostTestBase {

    // Job 15: %calvalio_active_bosses% and %calvalio_damage_<boss>%.
    @Test
    void activeBossesAndDamage() throws Exception {
        bossFile("dummy", "entity-type: ZOMBIE\nhealth: 100\n");
        start();
        Player alice = join("Alice", false, 0.5, 0.5);
        Player bob = join("Bob", false, 1.5, 0.5);
        assertEquals("0", PlaceholderAPI.setPlaceholders(alice, "%calvalio_active_bosses%"));
        ActiveBoss boss = plugin.getBossManager().spawnBoss("dummy", new Location(host.world(), 3.5, 64, 3.5)).orElseThrow();
        host.hit(alice, boss.getEntity(), 7.4, false);
        host.hit(alice, boss.getEntity(), 5.2, false);
        // 7.4 + 5.2 = 12.6 is shown rounded as 13. The boss id is matched in any case, an unknown
        // boss gives 0, and an unknown placeholder is left as written.
        assertEquals("1 13 13 0 %calvalio_nope%", PlaceholderAPI.setPlaceholders(alice,
                "%calvalio_active_bosses% %calvalio_damage_dummy% %calvalio_damage_DUMMY% %calvalio_damage_other% %calvalio_nope%"));
        // Bob dealt no damage, so his value is 0.
        assertEquals("0", PlaceholderAPI.setPlaceholders(bob, "%calvalio_damage_dummy%"));
        // Without a player the damage placeholder is left untouched.
        assertEquals("%calvalio_damage_dummy%", PlaceholderAPI.setPlaceholders(null, "%calvalio_damage_dummy%"));
    }
}
