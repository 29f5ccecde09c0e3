/*
 * Bundles the boss, an optional target player and a fixed origin point for one ability use, handed
 * to canUse and execute.
 */
package com.calvalio.aiboss.ability;

import com.calvalio.aiboss.boss.ActiveBoss;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runtime context passed to an ability when it is being executed.
 */
public final class AbilityContext {

    private final ActiveBoss boss;
    @Nullable private final Player target;
    /** Origin location for projectile/effect spawning. */
    private final Location origin;

    public AbilityContext(@NotNull ActiveBoss boss, @Nullable Player target, @NotNull Location origin) {
        this.boss   = boss;
        this.target = target;
        this.origin = origin;
    }

    @NotNull public ActiveBoss getBoss()    { return boss; }
    @Nullable public Player getTarget()     { return target; }
    @NotNull public Location getOrigin()    { return origin; }

    /**
     * Reads the entity's live location on every call, unlike origin, which is fixed when the
     * context is built.
     */
    public Location getBossLocation() {
        return boss.getEntity().getLocation();
    }

    /**
     * A target counts only when it is set, still valid and not dead.
     */
    public boolean hasTarget() {
        return target != null && target.isValid() && !target.isDead();
    }
}
