/*
 * Cancellable Bukkit event describing a phase change of an active boss. It carries both the old
 * and the new PhaseDefinition along with their positions as indices. Every field is fixed at
 * construction except the cancel flag, and one static HandlerList is returned by both getHandlers
 * and getHandlerList.
 */
package com.calvalio.aiboss.events;

import com.calvalio.aiboss.boss.ActiveBoss;
import com.calvalio.aiboss.phase.PhaseDefinition;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired when a boss transitions to a new phase.
 */
public class BossPhaseChangeEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final ActiveBoss boss;
    private final PhaseDefinition oldPhase;
    private final PhaseDefinition newPhase;
    /**
     * The indices are stored apart from the phase objects and are never checked against them, so
     * whoever builds the event must pass each index together with its own phase.
     */
    private final int oldPhaseIndex;
    private final int newPhaseIndex;
    /**
     * Starts false, and listeners change it through setCancelled.
     */
    private boolean cancelled = false;

    public BossPhaseChangeEvent(ActiveBoss boss, PhaseDefinition oldPhase, PhaseDefinition newPhase,
            int oldPhaseIndex, int newPhaseIndex) {
        this.boss = boss;
        this.oldPhase = oldPhase;
        this.newPhase = newPhase;
        this.oldPhaseIndex = oldPhaseIndex;
        this.newPhaseIndex = newPhaseIndex;
    }

    public ActiveBoss getBoss() {
        return boss;
    }

    public PhaseDefinition getOldPhase() {
        return oldPhase;
    }

    public PhaseDefinition getNewPhase() {
        return newPhase;
    }

    public int getOldPhaseIndex() {
        return oldPhaseIndex;
    }

    public int getNewPhaseIndex() {
        return newPhaseIndex;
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
