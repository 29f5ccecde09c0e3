/*
 * Runs each registered boss ability directly against a dummy husk boss with 100 health and a
 * player standing two blocks east of it, then checks the velocities, health, potion effects and
 * entities that result. Every cast spawns a new boss and player 100.5 blocks further along x, so
 * each cast gets its own pair. instantAbilities checks each result right after execute.
 * timedAbilities first casts all the timed abilities, keeping a reference to each pair, then moves
 * the shared host clock forward in stages and checks every effect at each stage.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calvalio.aiboss.ability.AbilityConfig;
import com.calvalio.aiboss.ability.AbilityContext;
import com.calvalio.aiboss.boss.ActiveBoss;

class AbilityTest extends HostTestBase {
    /**
     * Raised before each spawn, so the first boss stands at x 100.5 and the second at x 201; it
     * also goes into player names.
     */
    private int slot;
    private ActiveBoss boss;
    private Mob mob;
    private Player player;

    @BeforeEach
    void startWithDummyBoss() throws IOException {
        // A boss file with only an entity type and 100 health; the shield and life_steal checks
        // count against this 100.
        bossFile("dummy", "entity-type: HUSK\nhealth: 100\n");
        start();
    }

    /**
     * Joins a player dx blocks along x from the current boss and at z 0.5 + dz, which is the
     * boss's own z plus dz. The name carries the slot and both offsets, so players joined in one
     * slot with different offsets get different names: slot 3 with near(5, -3) gives
     * "P3_5.0_-3.0".
     */
    private Player near(double dx, double dz) {
        return join("P" + slot + "_" + dx + "_" + dz, false, mob.getLocation().getX() + dx, 0.5 + dz);
    }

    /** A fresh boss 100 blocks from the last, with a fresh player two blocks east of it. */
    private void spawn() {
        // The slot goes up before the multiply: the first spawn lands at x 100.5. orElseThrow
        // fails the test if the boss manager refuses the spawn.
        boss = plugin.getBossManager().spawnBoss("dummy", new Location(host.world(), 100.5 * ++slot, World.GROUND_Y, 0.5))
                .orElseThrow();
        mob = boss.getEntity();
        player = near(2, 0);
    }

    /**
     * Parses the YAML into a config section, builds the ability by id through the registry and
     * executes it. The boss is the caster, the current player is the target and the boss's
     * location is the origin. An empty string yields an empty section, so the ability runs on its
     * defaults.
     */
    private void exec(String id, String yaml) throws Exception {
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString(yaml);
        plugin.getAbilityRegistry().create(id, AbilityConfig.fromSection(config))
                .execute(new AbilityContext(boss, player, mob.getLocation()));
    }

    /**
     * The spawn must come first so that the ability acts on the fresh boss and player rather than
     * on the previous pair.
     */
    private void cast(String id, String yaml) throws Exception {
        spawn();
        exec(id, yaml);
    }

    /**
     * Compares by the distance between the two vectors, with a tolerance of 1e-6, because the
     * velocities come out of floating-point math; the failure message supplier only runs when the
     * check fails.
     */
    private static void assertVector(double x, double y, double z, Vector v) {
        assertTrue(v.clone().subtract(new Vector(x, y, z)).length() < 1e-6, v::toString);
    }

    // Abilities that act at once: moves, knock-backs, hits, effects, projectiles.
    @Test
    void instantAbilities() throws Exception {
        // Set equality, so any missing or extra ability id fails the test; there are 19 ids here.
        assertEquals(Set.of("dash", "leap", "fireball", "lightning_strike", "ground_slam", "whirlwind", "teleport",
                "meteor_shower", "laser_beam", "ice_prison", "poison_cloud", "earthquake", "black_hole", "life_steal",
                "shield", "clone", "summon_minions", "roar", "explosion"), plugin.getAbilityRegistry().getRegisteredIds());
        cast("dash", "");
        // The player is two blocks east, so the dash pushes the boss along +x only.
        assertVector(2, 0, 0, mob.getVelocity());
        cast("leap", "");
        assertVector(1.5, 1.2, 0, mob.getVelocity());
        cast("fireball", "damage: 10");
        Fireball fireball = (Fireball) mob.getNearbyEntities(3, 3, 3).stream().filter(e -> e instanceof Fireball)
                .findFirst().orElseThrow();
        assertSame(mob, fireball.getShooter());
        assertEquals(2, fireball.getYield());
        assertVector(1.5, 0, 0, fireball.getVelocity());
        cast("lightning_strike", "damage: 6");
        // Players start with 20 health, and 20 minus the 6 damage leaves 14.
        assertEquals(14, player.getHealth());
        cast("ground_slam", "damage: 6");
        assertEquals(14, player.getHealth());
        assertVector(1.5, 0.6, 0, player.getVelocity());
        cast("earthquake", "damage: 10");
        // With damage 10 the player is left at 12, so 8 of the damage lands; the delta allows a
        // fractional result.
        assertEquals(12, player.getHealth(), 1e-9);
        assertVector(0, 0.4, 0, player.getVelocity());
        cast("roar", "");
        assertVector(2, 0.5, 0, player.getVelocity());
        assertEquals(1, player.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        cast("teleport", "");
        // The boss ends up at the player's x and ground level, with z -1.5, which is two blocks on
        // the other side of the player's z of 0.5.
        assertEquals(new Location(host.world(), player.getLocation().getX(), World.GROUND_Y, -1.5), mob.getLocation());
        spawn();
        // The 30 damage takes the boss from 100 to 70, so the 73 below means that stealing 6 from
        // the player healed the boss by 3.
        host.hit(player, mob, 30, false);
        host.tick(1);
        exec("life_steal", "damage: 6");
        assertEquals(14, player.getHealth());
        assertEquals(73, boss.getCurrentHealth(), 1e-9);
    }

    // Abilities that act over ticks: pulses, holds, clouds, pulls, shields, summons and delayed blasts.
    @Test
    void timedAbilities() throws Exception {
        cast("whirlwind", "damage: 4");
        // cast replaces the shared fields, so each pair that the later checks need is kept in a
        // local variable.
        Player whirled = player;
        cast("laser_beam", "damage: 10");
        Player lasered = player;
        cast("meteor_shower", "damage: 1");
        List<Player> pelted = List.of(player, near(5, 3), near(5, -3), near(-1, 3), near(-1, -3));
        cast("poison_cloud", "");
        Player poisoned = player;
        cast("black_hole", "damage: 10");
        Player pulled = player;
        cast("ice_prison", "damage: 6");
        Player jailed = player;
        assertEquals(14, jailed.getHealth());
        // The slowness amplifier of 4 is applied at cast time, together with the 6 damage.
        assertEquals(4, jailed.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        cast("shield", "duration: 2");
        ActiveBoss shielded = boss;
        host.hit(player, mob, 5, false);
        // While the shield is up, a hit of 5 leaves the boss at its full 100.
        assertEquals(100, shielded.getCurrentHealth());
        cast("clone", "");
        Mob cloned = mob;
        cast("summon_minions", "");
        Player summoner = player;
        Mob summoned = mob;
        cast("explosion", "damage: 10");
        Player blasted = player;
        // The blast centre and the bystander placed 3 blocks east of that boss are captured before
        // any ticks pass.
        Location centre = blasted.getLocation();
        Player bystander = near(3, 0);
        // Baseline x for the black hole's pull; the player starts east of the boss, so being
        // pulled in lowers x.
        double pulledX = pulled.getLocation().getX();

        Location cell = jailed.getLocation();
        // The jailed player is moved 4 blocks out; two ticks later the prison must have put them
        // back exactly on the cell.
        jailed.setLocation(cell.clone().add(4, 0, 0));
        host.tick(2);
        assertEquals(cell, jailed.getLocation());
        // The cloned boss has three husks within 5, 3, 5 of it, and the summoner's boss has three
        // zombies targeting the summoner.
        assertEquals(3, cloned.getNearbyEntities(5, 3, 5).stream().filter(e -> e.getType() == EntityType.HUSK).count());
        List<Entity> minions = summoned.getNearbyEntities(5, 3, 5).stream().filter(e -> e.getType() == EntityType.ZOMBIE).toList();
        assertEquals(3, minions.size());
        minions.forEach(m -> assertSame(summoner, ((Mob) m).getTarget()));
        // After 40 ticks the explosion has gone off: both players lost 10, and the one at the
        // centre is launched straight up with no horizontal shift.
        host.tick(40);
        assertEquals(10, blasted.getHealth());
        assertEquals(10, bystander.getHealth());
        assertVector(0, 0, 0, blasted.getLocation().toVector().subtract(centre.toVector()).setY(0));
        assertTrue(blasted.getLocation().getY() > centre.getY());
        // At 58 ticks the bystander has been pushed more than 1.5 blocks further east than the
        // centre player, and the poison and the black hole's pull and damage are in effect.
        host.tick(18);
        assertTrue(bystander.getLocation().getX() > blasted.getLocation().getX() + 1.5);
        assertNotNull(poisoned.getPotionEffect(PotionEffectType.POISON));
        assertTrue(pulled.getLocation().getX() < pulledX);
        assertTrue(pulled.getHealth() < 20);
        // By now the shield with duration 2 no longer blocks, so a hit of 5 leaves 95.
        host.hit(blasted, shielded.getEntity(), 5, false);
        assertEquals(95, shielded.getCurrentHealth());
        // At 198 ticks the whirlwind (damage 4) has taken 12, which is three hits, and the laser
        // (damage 10) has taken 8. The five pelted players have lost at least 8 between them, and
        // the clones and minions are gone.
        host.tick(140);
        assertEquals(8, whirled.getHealth());
        assertEquals(12, lasered.getHealth());
        assertTrue(pelted.stream().mapToDouble(p -> 20 - p.getHealth()).sum() >= 8);
        assertTrue(cloned.getNearbyEntities(5, 3, 5).stream().noneMatch(e -> e.getType() == EntityType.HUSK));
        assertTrue(summoned.getNearbyEntities(5, 3, 5).stream().noneMatch(e -> e.getType() == EntityType.ZOMBIE));
    }
}
