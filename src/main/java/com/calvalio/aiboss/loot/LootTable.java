/*
 * Rolls each entry on its own: guaranteed entries are always included, and every other entry is
 * included when a random draw falls within its chance. Several entries, or none at all, can drop
 * from one roll.
 */
package com.calvalio.aiboss.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Represents a loot table for a boss.
 */
public final class LootTable {

    private final List<LootEntry> entries;

    public LootTable(final List<LootEntry> entries) {
        // List.copyOf takes an unmodifiable snapshot and throws NullPointerException on null
        // elements.
        this.entries = List.copyOf(entries);
    }

    /**
     * Rolls the loot table and returns rewards based on chance.
     */
    public List<LootEntry> roll() {
        final List<LootEntry> results = new ArrayList<>();

        for (final LootEntry entry : entries) {
            if (entry.isGuaranteed()) {
                results.add(entry);
            } else {
                final double roll = ThreadLocalRandom.current().nextDouble();
                // nextDouble lies in [0,1), so a chance of 1.0 always passes. With a chance of
                // 0.25, a roll of 0.2 is included and a roll of 0.3 is not.
                if (roll <= entry.getChance()) {
                    results.add(entry);
                }
            }
        }

        return results;
    }

    public List<LootEntry> getEntries() { return entries; }
}
