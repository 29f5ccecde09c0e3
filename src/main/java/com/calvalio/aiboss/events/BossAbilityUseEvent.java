/*
 * Bukkit event carrying the active boss, the ability ID and an optional target player, and
 * listeners can cancel it. As Bukkit requires, one static HandlerList is returned both from
 * getHandlers and from the static getHandlerList.
 */
package com.calvalio.aiboss.events;

import com.calvalio.aiboss.boss.ActiveBoss;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fired when a boss is about to use an ability.
 */
public class BossAbilityUseEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final ActiveBoss boss;
    private final String abilityId;
    @Nullable
    private final Player target;
    /**
     * Starts false. setCancelled only records a listener's choice, and acting on it is left to the
     * code that calls the event.
     */
    private boolean cancelled = false;

    public BossAbilityUseEvent(ActiveBoss boss, String abilityId, @Nullable Player target) {
        this.boss = boss;
        this.abilityId = abilityId;
        this.target = target;
    }

    public ActiveBoss getBoss() {
        return boss;
    }

    public String getAbilityId() {
        return abilityId;
    }

    @Nullable
    public Player getTarget() {
        return target;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
