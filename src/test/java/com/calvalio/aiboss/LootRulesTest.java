/*
 * Checks how loot entries are rolled and handed out. It covers LootTable.roll's chance and
 * guaranteed flags, amounts drawn between min and max, the fallback to the killer when nobody
 * dealt enough damage, and the defaults LootEntry.fromMap fills in. Tests that need a boss write a
 * YAML file with boss(), start the host and spawn the boss near the player. One hit of 100 kills
 * the 100-health zombie, so its loot is given at once.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.loot.LootEntry;
import com.calvalio.aiboss.loot.LootReward;
import com.calvalio.aiboss.loot.LootTable;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LootRulesTest extends HostTestBase {
    /**
     * An experience reward of 10 that is given on every kill, whatever its chance.
     */
    static final String XP10 = "{type: EXPERIENCE, amount: 10, guaranteed: true}";

    static String boss(String mode, String entry) {
        // Builds a 100-health zombie whose loot table uses the given mode and holds exactly one
        // entry.
        return "entity-type: ZOMBIE\nhealth: 100\nloot:\n  mode: " + mode + "\n  entries:\n    - " + entry + "\n";
    }

    ActiveBoss spawn(String id) {
        // orElseThrow fails the test if the spawn is refused.
        return plugin.getBossManager().spawnBoss(id, new Location(host.world(), 3.5, 64, 3.5)).orElseThrow();
    }

    // Guards the roll: guaranteed always, chance 1 always, chance 0 never.
    @Test
    void chanceAndGuaranteed() {
        // The constructor arguments are reward, chance, min amount, max amount and guaranteed, in
        // that order.
        LootEntry never = new LootEntry(LootReward.experience(1), 0.0, 1, 1, false);
        LootEntry sure = new LootEntry(LootReward.experience(2), 0.0, 1, 1, true);
        LootEntry always = new LootEntry(LootReward.experience(3), 1.0, 1, 1, false);
        LootTable table = new LootTable(List.of(never, sure, always));
        // With chances of exactly 0 and 1 the result is fixed. The guaranteed entry drops despite
        // its chance of 0, the chance-1 entry drops, and the other never does; order follows the
        // table.
        for (int i = 0; i < 200; i++) assertEquals(List.of(sure, always), table.roll());
    }

    // Guards the amount: every value from min to max, both ends included.
    @Test
    void amountWithinMinMax() throws Exception {
        bossFile("pinata", boss("PER_PLAYER", "{type: EXPERIENCE, amount: 1, min-amount: 2, max-amount: 4, guaranteed: true}"));
        start();
        Player alice = join("Alice", false, 0.5, 0.5);
        Set<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 40; i++) {
            int before = alice.getTotalExperience();
            // Each hit kills a fresh pinata, and the experience gained is the amount drawn for
            // that kill.
            host.hit(alice, spawn("pinata").getEntity(), 100, false);
            seen.add(alice.getTotalExperience() - before);
        }
        // All three values from 2 to 4 must appear, so both ends are reachable. With 40 draws, the
        // chance of missing one value by luck is about 3 × (2/3)^40, or roughly 3 in ten million.
        assertEquals(Set.of(2, 3, 4), seen);
    }

    // Guards the killer fallback when nobody reaches loot.min-damage-percent.
    @Test
    void killerFallback() throws Exception {
        bossFile("shared", boss("PER_PLAYER", XP10));
        // The config is written before start so that it replaces the extracted default.
        Files.writeString(dataFolder().resolve("config.yml"), "loot:\n  min-damage-percent: 60\n");
        start();
        Player alice = join("Alice", false, 0.5, 0.5);
        Player bob = join("Bob", false, 1.5, 0.5);
        ActiveBoss boss = spawn("shared");
        host.hit(alice, boss.getEntity(), 50, false);
        host.hit(bob, boss.getEntity(), 50, false);
        // Each player deals 50 of 100 health, which is 50% and below the 60% needed. Nobody
        // qualifies, so only Bob, whose hit killed the boss, gets the 10 experience.
        assertEquals(List.of(0, 10), List.of(alice.getTotalExperience(), bob.getTotalExperience()));
    }

    // Guards LootEntry.fromMap defaults and the DIAMOND fallback.
    @Test
    void entryFromMap() {
        // An empty map gives chance 1.0, amounts of 1, no guarantee, and an unnamed DIAMOND item.
        LootEntry e = LootEntry.fromMap(Map.of());
        assertEquals(List.of(1.0, 1, 1, false), List.of(e.getChance(), e.getMinAmount(), e.getMaxAmount(), e.isGuaranteed()));
        assertEquals(LootReward.Type.ITEM, e.getReward().getType());
        assertEquals(Material.DIAMOND, e.getReward().getMaterial());
        assertNull(e.getReward().getItemName());
        // A material name that does not exist also falls back to DIAMOND.
        assertEquals(Material.DIAMOND, LootEntry.fromMap(Map.of("item", Map.of("material", "unobtainium"))).getReward().getMaterial());
        LootReward gem = LootEntry.fromMap(Map.of("item", Map.of("material", "emerald", "name", "Gem"))).getReward();
        assertEquals(List.of(Material.EMERALD, "Gem"), List.of(gem.getMaterial(), gem.getItemName()));
        // The type is read in any case, and each type has its own default: 100 experience, 100.0
        // money, or the command "say No command".
        assertEquals(100, LootEntry.fromMap(Map.of("type", "experience")).getReward().getExperienceAmount());
        assertEquals(100.0, LootEntry.fromMap(Map.of("type", "MONEY")).getReward().getMoneyAmount());
        assertEquals("say No command", LootEntry.fromMap(Map.of("type", "command")).getReward().getCommand());
    }
}
