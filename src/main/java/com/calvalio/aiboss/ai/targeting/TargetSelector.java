/*
 * Picks which player a boss attacks. updateTarget gathers valid players in aggro range, narrows
 * them to the boss's arena region when one is registered, and applies the definition's TargetMode.
 * It then passes the choice to setTarget, which only changes the boss's target after a
 * BossTargetChangeEvent goes uncancelled. Each accepted non-null target is also added to a short
 * history of recent target UUIDs.
 */
package com.calvalio.aiboss.ai.targeting;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.arena.Arena;
import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.events.BossTargetChangeEvent;
import com.calvalio.aiboss.util.LocationUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class TargetSelector {

    private final ActiveBoss             boss;
    /**
     * Holds the UUIDs of the last five accepted targets, oldest first. A player can appear more
     * than once, as in A, B, A, since only changes of target are recorded.
     */
    private final Deque<UUID>            targetHistory = new ArrayDeque<>(5);

    public TargetSelector(ActiveBoss boss) {
        this.boss = boss;
    }

    /**
     * Selects the current boss target from the valid players in aggro range according to
     * the configured {@link TargetMode}.
     * Fires {@link BossTargetChangeEvent} if the target changes.
     */
    public void updateTarget() {
        int aggroRange = boss.getDefinition().getAggroRange();
        // Copied into a mutable ArrayList because the arena filter below removes entries in place.
        List<Player> candidates = new ArrayList<>(LocationUtil.getValidTargets(
                boss.getEntity().getLocation(), aggroRange));

        // Filter by arena boundary if enabled
        if (boss.getDefinition().isArenaEnabled()) {
            CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
            // If the plugin instance, the arena manager or a registered arena for this boss is
            // missing, no boundary filter is applied and every in-range player stays a candidate.
            if (plugin != null && plugin.getArenaManager() != null) {
                Optional<Arena> arenaOpt = plugin.getArenaManager().getArena(boss.getDefinition().getId());
                if (arenaOpt.isPresent()) {
                    Arena arena = arenaOpt.get();
                    candidates.removeIf(p -> !arena.getRegion().contains(p.getLocation()));
                }
            }
        }

        if (candidates.isEmpty()) {
            // Clearing the target still goes through setTarget, so an event fires when the boss
            // had a target before.
            setTarget(null);
            return;
        }

        TargetMode mode = boss.getDefinition().getTargetMode();
        Player selected = switch (mode) {
            case NEAREST         -> selectNearest(candidates);
            case LOWEST_HEALTH   -> selectLowestHealth(candidates);
            case HIGHEST_HEALTH  -> selectHighestHealth(candidates);
            case HIGHEST_DAMAGE  -> selectHighestDamage(candidates);
            case RANDOM          -> selectRandom(candidates);
            case MOST_AGGRESSIVE -> selectMostAggressive(candidates);
            case CUSTOM          -> selectNearest(candidates); // Custom mode falls back to nearest
        };

        setTarget(selected);
    }

    private void setTarget(Player newTarget) {
        Player oldTarget = boss.getCurrentTarget();
        // The reference check also covers both targets being null. The equals check catches a
        // different Player object for the same player.
        if (newTarget == oldTarget) return;
        if (newTarget != null && oldTarget != null && newTarget.equals(oldTarget)) return;

        BossTargetChangeEvent event = new BossTargetChangeEvent(boss, oldTarget, newTarget);
        Bukkit.getPluginManager().callEvent(event);
        // A cancelled event leaves both the boss's current target and the history unchanged.
        if (event.isCancelled()) return;

        boss.setCurrentTarget(newTarget);
        if (newTarget != null) {
            targetHistory.addLast(newTarget.getUniqueId());
            // Keeps the history capped at five by dropping the oldest entry once a sixth is added.
            if (targetHistory.size() > 5) targetHistory.removeFirst();
        }
    }

    // ── Selection strategies ──────────────────────────────────────────────────

    private Player selectNearest(List<Player> candidates) {
        // Compares squared distances, which rank players the same way as real distances but skip
        // the square root.
        return candidates.stream()
                .min(Comparator.comparingDouble(p -> p.getLocation().distanceSquared(boss.getEntity().getLocation())))
                .orElse(null);
    }

    private Player selectLowestHealth(List<Player> candidates) {
        return candidates.stream()
                .min(Comparator.comparingDouble(p -> p.getHealth()))
                .orElse(null);
    }

    private Player selectHighestHealth(List<Player> candidates) {
        return candidates.stream()
                .max(Comparator.comparingDouble(p -> p.getHealth()))
                .orElse(null);
    }

    private Player selectHighestDamage(List<Player> candidates) {
        return candidates.stream()
                .max(Comparator.comparingDouble(p -> boss.getDamageDealt(p.getUniqueId())))
                .orElse(null);
    }

    private Player selectRandom(List<Player> candidates) {
        // The candidate list is never empty here because updateTarget returns early on empty, and
        // nextInt needs a positive bound.
        return candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
    }

    private Player selectMostAggressive(List<Player> candidates) {
        // Composite score: damage dealt scaled by proximity (closer + more damage = higher priority)
        return candidates.stream().max(Comparator.comparingDouble(p -> {
            double damage   = boss.getDamageDealt(p.getUniqueId());
            double distance = p.getLocation().distance(boss.getEntity().getLocation());
            // Dividing by at least 1 means players within one block are not boosted further. For
            // example, 30 damage at 10 blocks scores 3, while 5 damage at 0.5 blocks scores 5, so
            // the closer player wins. A player who dealt no damage scores 0.
            return damage / Math.max(distance, 1.0);
        })).orElse(null);
    }

    /**
     * Returns the live deque, so changes made by callers alter the stored history.
     */
    public Deque<UUID> getTargetHistory() { return targetHistory; }
}
