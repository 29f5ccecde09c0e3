package com.calvalio.aiboss.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Time-based cooldowns per key. Each entry holds its expiry time, so an expired entry needs no
 * timer and simply stays until purgeExpired drops it.
 *
 * @param <K> key type, e.g. an ability id
 */
public final class Cooldown<K> {

    /** key → expiry time in milliseconds (System.currentTimeMillis). */
    private final Map<K, Long> expiries = new ConcurrentHashMap<>();

    /**
     * Starts or restarts the cooldown. Zero or negative seconds leave the key off cooldown.
     */
    public void set(K key, double seconds) {
        expiries.put(key, System.currentTimeMillis() + (long) (seconds * 1000.0));
    }

    public boolean isOnCooldown(K key) {
        Long expiry = expiries.get(key);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /**
     * Seconds left, or 0 when the key has no cooldown or it has run out.
     */
    public double getRemainingSeconds(K key) {
        Long expiry = expiries.get(key);
        if (expiry == null) return 0.0;
        long remaining = expiry - System.currentTimeMillis();
        return remaining > 0 ? remaining / 1000.0 : 0.0;
    }

    /** Drops every entry whose time has run out. */
    public void purgeExpired() {
        long now = System.currentTimeMillis();
        expiries.values().removeIf(expiry -> expiry <= now);
    }

    /**
     * Counts expired entries too until purgeExpired has run.
     */
    public int size() {
        return expiries.size();
    }
}
