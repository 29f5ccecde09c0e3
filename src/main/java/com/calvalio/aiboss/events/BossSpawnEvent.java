/*
 * Cancellable Bukkit event carrying the boss definition and the location where it would appear.
 * Only the cancel flag changes after construction, and getHandlers and getHandlerList share one
 * static HandlerList.
 */
package com.calvalio.aiboss.events;

import com.calvalio.aiboss.boss.BossDefinition;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a boss is spawned.
 */
public class BossSpawnEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final BossDefinition definition;
    /**
     * Kept as the same Location object that was passed in, so any edits a listener makes to it are
     * seen by whoever created the event.
     */
    private final Location location;
    private boolean cancelled = false;

    public BossSpawnEvent(BossDefinition definition, Location location) {
        this.definition = definition;
        this.location = location;
    }

    public BossDefinition getDefinition() {
        return definition;
    }

    public Location getLocation() {
        return location;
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
