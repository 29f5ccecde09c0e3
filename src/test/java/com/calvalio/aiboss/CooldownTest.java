/*
 * Checks the generic cooldown map and the per-boss cooldown manager against the real clock. Sleeps
 * of 80 ms outlast the 0.05 s cooldowns, while the 60 s ones keep running. The checks cover
 * expiry, zero durations, unknown keys and purging.
 */
package com.calvalio.aiboss;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.calvalio.aiboss.manager.CooldownManager;
import com.calvalio.aiboss.util.Cooldown;

class CooldownTest {

    // A cooldown runs out on the clock; zero seconds never starts one; purging drops only expired keys.
    @Test
    void cooldownExpiresAndPurges() throws InterruptedException {
        Cooldown<String> cooldown = new Cooldown<>();
        // 0.05 seconds is 50 ms, which the 80 ms sleep below outlasts.
        cooldown.set("short", 0.05);
        cooldown.set("long", 60);
        // A zero duration never puts the key on cooldown.
        cooldown.set("none", 0);
        assertTrue(cooldown.isOnCooldown("short"));
        assertFalse(cooldown.isOnCooldown("none"));
        assertFalse(cooldown.isOnCooldown("unknown"));
        // An unknown key reports 0 seconds left instead of failing.
        assertEquals(0, cooldown.getRemainingSeconds("unknown"));
        Thread.sleep(80);
        assertFalse(cooldown.isOnCooldown("short"));
        assertEquals(0, cooldown.getRemainingSeconds("short"));
        assertEquals(60, cooldown.getRemainingSeconds("long"), 0.5);
        cooldown.purgeExpired();
        // After the purge only long is left.
        assertEquals(1, cooldown.size());
        assertTrue(cooldown.isOnCooldown("long"));
    }

    // purgeExpired drops a boss once all its cooldowns have run out, and keeps the others.
    @Test
    void managerPurgeDropsEmptyBosses() throws Exception {
        CooldownManager manager = new CooldownManager();
        UUID done = UUID.randomUUID();
        UUID busy = UUID.randomUUID();
        manager.setCooldown(done, "dash", 0.05);
        manager.setCooldown(busy, "dash", 0.05);
        manager.setCooldown(busy, "roar", 60);
        Thread.sleep(80);
        manager.purgeExpired();
        // Reads the private bossCooldowns map by reflection, because only it shows whether the
        // done boss was dropped.
        Field field = CooldownManager.class.getDeclaredField("bossCooldowns");
        field.setAccessible(true);
        assertEquals(Set.of(busy), ((Map<?, ?>) field.get(manager)).keySet());
        assertTrue(manager.isOnCooldown(busy, "roar"));
        // busy stays because roar is still running, and its expired dash reads as off cooldown.
        assertFalse(manager.isOnCooldown(busy, "dash"));
    }
}
