/*
 * Checks what follows a boss's death: the plugin's handling of the vanilla death event, the
 * broadcast and leaderboard lines, each kind of loot reward, and the custom BossDeathEvent.
 * Listeners at LOWEST and MONITOR priority bracket the plugin's own EntityDeathEvent handling, so
 * the test can see drops and experience after the plugin has run. The second test gives uneven
 * damage shares to check that the killing blow counts only the health it removed. It also compares
 * the PER_PLAYER and SINGLE loot modes.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calvalio.aiboss.events.BossDeathEvent;

class BossDeathTest extends HostTestBase {

    /**
     * Each boss spawns at the same ground point near the origin; orElseThrow fails the test if the
     * id yields no boss.
     */
    private Mob spawn(String id) {
        return plugin.getBossManager().spawnBoss(id, new Location(host.world(), 0.5, World.GROUND_Y, 0.5))
                .orElseThrow().getEntity();
    }

    /**
     * Sums stack amounts of one material over all inventory slots, skipping null slots.
     */
    private int count(Player p, Material m) {
        return Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == m)
                .mapToInt(ItemStack::getAmount).sum();
    }

    // Job 9: no vanilla drops, death and top-damage lines for all, every loot type paid, BossDeathEvent fired.
    @Test
    void deathPaysLootAndAnnounces() throws IOException {
        bossFile("ogre", """
                display-name: Ogre
                health: 100
                loot:
                  mode: PER_PLAYER
                  entries:
                    - {type: ITEM, item: {material: GOLD_INGOT, name: "Tooth"}, min-amount: 2, max-amount: 2, guaranteed: true}
                    - {type: EXPERIENCE, amount: 50, chance: 1.0}
                    - {type: MONEY, amount: 25, guaranteed: true}
                    - {type: COMMAND, command: "calvalio give {player} ogre", guaranteed: true}
                """);
        start();
        List<Object> seen = new ArrayList<>();
        host.server().getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            void vanilla(EntityDeathEvent e) {
                // Adds a drop and 5 experience before the plugin's handler runs, so the MONITOR
                // handler can show whether they were removed.
                e.getDrops().add(new ItemStack(Material.FEATHER));
                e.setDroppedExp(5);
            }
            @EventHandler(priority = EventPriority.MONITOR)
            void after(EntityDeathEvent e) { seen.add(e.getDrops().size() + e.getDroppedExp()); }
            @EventHandler
            void death(BossDeathEvent e) { seen.add(e.getKiller()); seen.add(e.getDamageLeaderboard().size()); }
        }, plugin);
        Player alice = join("Alice", false, 2.5, 0.5);
        // Bob stands 40 blocks away and deals no damage, yet he is expected to get both death
        // lines and no money.
        Player bob = join("Bob", false, 40.5, 0.5);
        host.hit(alice, spawn("ogre"), 100, false);

        // Alice is the killer, the leaderboard has one entry, and MONITOR sees 0 drops plus 0
        // experience.
        assertEquals(List.of(alice, 1, 0), seen);
        assertEquals(2, count(alice, Material.GOLD_INGOT));
        // The COMMAND entry runs the give sub-command for Alice; the nether star is the spawn item
        // that command hands out.
        assertEquals(1, count(alice, Material.NETHER_STAR));
        assertEquals(50, alice.getTotalExperience());
        // The MONEY entry goes through the host economy; the same 25 is formatted as $25.00 in
        // Alice's message.
        assertEquals(25, host.economy().getBalance(alice), 1e-9);
        assertEquals(0, host.economy().getBalance(bob), 1e-9);
        assertTrue(alice.getReceivedMessages().containsAll(List.of("Calvalio » +50 XP from Ogre",
                "Calvalio » +$25.00 from Ogre", "Calvalio » You received loot from Ogre!")));
        assertEquals(List.of("Calvalio » Ogre was slain by Alice!", "Calvalio » #1 Alice - 100 damage"),
                bob.getReceivedMessages());
    }

    // The killing blow counts what it really took; loot follows real shares; another mode pays one player.
    @Test
    void realSharesDecideLinesAndLoot() throws IOException {
        String loot = "health: 100\nloot:\n  mode: %s\n  entries:\n    - {type: ITEM, item: {material: %s}, guaranteed: true}\n";
        bossFile("shared", loot.formatted("PER_PLAYER", "EMERALD"));
        bossFile("hoard", loot.formatted("SINGLE", "DIAMOND"));
        start();
        Player alice = join("Alice", false, 2.5, 0.5);
        Player bob = join("Bob", false, 3.5, 0.5);
        Player carol = join("Carol", false, 4.5, 0.5);
        Mob shared = spawn("shared");
        host.hit(alice, shared, 87, false);
        host.hit(carol, shared, 3, false);
        // Bob's huge hit counts as only the 10 health left after 87 + 3, so he ranks second behind
        // Alice.
        host.hit(bob, shared, 999999, false);
        assertEquals(List.of("Calvalio » shared was slain by Bob!", "Calvalio » #1 Alice - 87 damage",
                "Calvalio » #2 Bob - 10 damage", "Calvalio » #3 Carol - 3 damage"),
                carol.getReceivedMessages().subList(carol.getReceivedMessages().size() - 4, carol.getReceivedMessages().size()));
        // Under PER_PLAYER, Alice and Bob each get one emerald while Carol, with 3 damage, gets
        // none.
        assertEquals(List.of(1, 1, 0), List.of(count(alice, Material.EMERALD), count(bob, Material.EMERALD),
                count(carol, Material.EMERALD)));

        // Each pair is top damager then other; one hoard boss per pair, with 30 then 70 damage,
        // makes each player top once.
        for (Player[] topAndOther : new Player[][] {{alice, bob}, {bob, alice}}) {
            Mob hoard = spawn("hoard");
            host.hit(topAndOther[1], hoard, 30, false);
            host.hit(topAndOther[0], hoard, 70, false);
        }
        // Two SINGLE-mode kills must pay exactly two diamonds across both players, whichever of
        // them receives each one.
        assertEquals(2, count(alice, Material.DIAMOND) + count(bob, Material.DIAMOND));
    }
}
