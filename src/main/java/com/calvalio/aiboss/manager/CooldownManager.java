package com.calvalio.aiboss.manager;

import com.calvalio.aiboss.util.Cooldown;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages per-ability cooldowns per boss instance.
 *
 * <p>Cooldowns are stored in-memory per boss and are lost on server restart.</p>
 */
public final class CooldownManager {

    /** Per-boss cooldown storage: bossUUID → cooldowns keyed by ability ID. */
    private final Map<UUID, Cooldown<String>> bossCooldowns = new ConcurrentHashMap<>();

    /**
     * Sets a cooldown for an ability on a specific boss.
     *
     * @param bossId      The boss entity UUID
     * @param abilityId   The ability ID
     * @param seconds     Cooldown duration in seconds
     */
    public void setCooldown(UUID bossId, String abilityId, double seconds) {
        // The first cooldown for a boss creates its Cooldown holder.
        bossCooldowns
                .computeIfAbsent(bossId, k -> new Cooldown<>())
                .set(abilityId, seconds);
    }

    /**
     * Returns true if the ability is on cooldown for the given boss.
     *
     * @param bossId    The boss entity UUID
     * @param abilityId The ability ID
     * @return True if on cooldown
     */
    public boolean isOnCooldown(UUID bossId, String abilityId) {
        Cooldown<String> cd = bossCooldowns.get(bossId);
        // A boss with no stored cooldowns is never on cooldown.
        return cd != null && cd.isOnCooldown(abilityId);
    }

    /**
     * Returns the remaining cooldown time in seconds.
     *
     * @param bossId    The boss entity UUID
     * @param abilityId The ability ID
     * @return Seconds remaining, or 0 if no cooldowns exist for the boss
     */
    public double getRemainingSeconds(UUID bossId, String abilityId) {
        Cooldown<String> cd = bossCooldowns.get(bossId);
        return cd != null ? cd.getRemainingSeconds(abilityId) : 0.0;
    }

    /**
     * Removes all cooldowns for a boss.
     *
     * @param bossId The boss entity UUID
     */
    public void clearBoss(UUID bossId) {
        // Call when a boss is gone. Otherwise its entry stays until purgeExpired finds all of its
        // cooldowns expired.
        bossCooldowns.remove(bossId);
    }

    /**
     * Clears all cooldowns for all bosses.
     */
    public void clearAll() {
        bossCooldowns.clear();
    }

    /**
     * Purges expired entries across all boss cooldowns and drops bosses
     * left without any cooldowns.
     */
    public void purgeExpired() {
        // Purging runs first, so bosses left with only expired entries become empty and are
        // dropped by the next line.
        bossCooldowns.values().forEach(Cooldown::purgeExpired);
        bossCooldowns.entrySet().removeIf(e -> e.getValue().size() == 0);
    }
}
