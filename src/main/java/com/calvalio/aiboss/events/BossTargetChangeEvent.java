/*
 * Cancellable Bukkit event recording that an active boss is switching from one target player to
 * another. Both targets are marked nullable, so listeners must handle a missing old or new target.
 * As with the other events, one static HandlerList is returned by getHandlers and getHandlerList.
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
 * Fired when a boss changes its targeted player.
 */
public class BossTargetChangeEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final ActiveBoss boss;
    @Nullable
    private final Player oldTarget;
    @Nullable
    private final Player newTarget;
    /**
     * Defaults to false. setCancelled stores a listener's decision, which the code calling the
     * event reads through isCancelled.
     */
    private boolean cancelled = false;

    public BossTargetChangeEvent(ActiveBoss boss, @Nullable Player oldTarget, @Nullable Player newTarget) {
        this.boss = boss;
        this.oldTarget = oldTarget;
        this.newTarget = newTarget;
    }

    public ActiveBoss getBoss() {
        return boss;
    }

    @Nullable
    public Player getOldTarget() {
        return oldTarget;
    }

    @Nullable
    public Player getNewTarget() {
        return newTarget;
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
